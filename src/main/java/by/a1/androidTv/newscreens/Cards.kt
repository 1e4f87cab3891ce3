/*
 * Reads logo bitmaps from cached image files, paints a gradient corner shape with tiled text, and
 * exposes Compose state for logos, cutout images and a focus scale. The composables decode inside
 * LaunchedEffect on the default dispatcher from the root dependency scope. Their state starts as
 * null, and the composable recomposes once the bitmap arrives. Each load restarts only when its
 * effect keys change.
 */
package by.a1.androidTv.newscreens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.LinearGradient
import android.graphics.Shader
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.androidTv.newscreens.helper.CutoutImageHelper
import by.a1.common.helpers.FileManager
import by.a1.coroutines.AppDispatchers
import by.a1.uikit.helper.NewDimens
import toothpick.ktp.KTP
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

// Loads a cached channel logo; spaces in the name are stored as underscores.
fun loadChannelLogo(context: Context, resourceName: String?): Bitmap? {
    val fileName = resourceName?.replace(" ", "_") ?: ""
    val uri = FileManager.getImageUri(context, fileName, "imageChannelDir")
    val path = uri.path ?: return null
    val file = File(path)
    // A missing or zero-length file gives null without any decode attempt, so an empty cache entry
    // counts as no logo.
    if (file.exists() && file.length() != 0L) {
        return FileManager.decodeBitmap(uri, context)
    }
    return null
}

/**
 * Does the same lookup as loadChannelLogo, but in the "imageDir" directory and with the id used
 * unchanged.
 */
fun loadLogoBitmap(context: Context, logoId: String): Bitmap? {
    val uri = FileManager.getImageUri(context, logoId, "imageDir")
    val path = uri.path ?: return null
    val file = File(path)
    if (file.exists() && file.length() != 0L) {
        return FileManager.decodeBitmap(uri, context)
    }
    return null
}

// Fills the top-right corner cutout with a gradient and tiles the upper-cased text over it.
fun createTextGradientBitmap(
    width: Int,
    height: Int,
    heightRatio: Float,
    gradientColors: List<Color>,
    text: String,
    fontSize: Float,
    textColor: Color,
): ImageBitmap {
    val paint = Paint().asFrameworkPaint().apply {
        isAntiAlias = true
        textSize = fontSize
        // The text is painted at 30% opacity of the given colour, so the gradient shows through
        // it.
        color = textColor.copy(alpha = 0.3f).toArgb()
    }

    val h = height.toFloat()
    // heightRatio turns the card height into the side of a square at the top-right corner; for
    // example, height 200 and ratio 0.4 give an 80 px square.
    val cornerRadius = h * heightRatio
    val w = width.toFloat()

    val rect = Rect(w - cornerRadius, 0f, w, cornerRadius)
    // The shape is the sliver between the top-right corner point and a quarter arc of the circle
    // inscribed in that square; with an 80 px square the arc runs from (w-40, 0) to (w, 40).
    val path = Path().apply {
        moveTo(rect.right, 0f)
        arcTo(
            rect = rect,
            startAngleDegrees = -90f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false,
        )
        lineTo(w, 0f)
        close()
    }

    // Each tile is the upper-cased text width plus half the font size wide, and rows are twice the
    // font size apart; fontSize 20 gives rows 40 px apart.
    val xStep = paint.measureText(text.uppercase()) + (fontSize * 0.5f)
    val yStep = fontSize * 2f

    val bitmap = ImageBitmap(width, height)
    val canvas = Canvas(bitmap)
    val gradientPaint = Paint()
    // Only the first and last colours are used, spread vertically over the whole bitmap height; an
    // empty list makes first() throw.
    gradientPaint.asFrameworkPaint().shader = LinearGradient(
        0f,
        0f,
        0f,
        h,
        gradientColors.first().toArgb(),
        gradientColors.last().toArgb(),
        Shader.TileMode.CLAMP,
    )
    canvas.drawPath(path, gradientPaint)
    canvas.save()
    // Clipping only after the fill keeps the tiled text inside the corner shape, and save/restore
    // removes the clip before returning.
    canvas.clipPath(path)

    var y = 0f
    val nativeCanvas = canvas.nativeCanvas
    while (y < h) {
        var x = 0f
        while (x < w) {
            nativeCanvas.drawText(
                text.uppercase(),
                x,
                y + fontSize,
                paint,
            )
            x += xStep
        }
        y += yStep
    }
    canvas.restore()
    return bitmap
}

@Composable
fun rememberBitmapDecodeDispatcher(): CoroutineDispatcher {
    return remember {
        // The dispatcher is resolved once and then reused across recompositions.
        KTP.openRootScope().getInstance(AppDispatchers::class.java, null).default
    }
}

@Composable
fun rememberChannelLogo(context: Context, resourceName: String?): Bitmap? {
    // Because the state is keyed, it resets to null when resourceName changes, so the old logo is
    // not shown for a new name.
    var bitmap by remember(resourceName) { mutableStateOf<Bitmap?>(null) }
    val bitmapDecode = rememberBitmapDecodeDispatcher()
    LaunchedEffect(resourceName) {
        bitmap = withContext(bitmapDecode) {
            loadChannelLogo(context, resourceName)
        }
    }
    return bitmap
}

@Composable
fun rememberCutoutBitmap(
    cardItem: CardItem,
    fontSizePx: Float,
    cardWidthPx: Int,
    cardHeightPx: Int,
): ImageBitmap? {
    // Because the state is unkeyed, the previous cutout stays visible while another card's cutout
    // loads.
    var bitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    val context = LocalContext.current
    val bitmapDecode = rememberBitmapDecodeDispatcher()
    // Only the layout type and id restart the load, so a change in size or font size alone reuses
    // the current bitmap.
    LaunchedEffect(cardItem.layoutType, cardItem.id) {
        bitmap = withContext(bitmapDecode) {
            CutoutImageHelper.getCutoutBitmap(
                context = context,
                fontSizePx = fontSizePx,
                cardItem = cardItem,
                cardWidthPx = cardWidthPx,
                cardHeightPx = cardHeightPx,
            )
        }
    }
    return bitmap
}

/**
 * A focused card animates to 5% larger than its normal size.
 */
@Composable
fun rememberFocusScale(isFocused: Boolean) =
    animateFloatAsState(
        targetValue = if (isFocused) 1.05f else 1.0f,
        animationSpec = cardAnimationSpec,
        label = "",
    ).value
