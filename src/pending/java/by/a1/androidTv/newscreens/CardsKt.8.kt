package by.a1.androidTv.newscreens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.animation.core.EasingKt
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteUpU
import by.a1.uikit.view.animation.Lottie
import by.a1.uikit.view.modifier.runIf
import kotlinx.coroutines.withContext

val cardDefaultSpacing: Dp = NewDimens.dp24

val cardAnimationSpec: TweenSpec<Float> = tween(
    durationMillis = 300,
    delayMillis = 0,
    easing = EasingKt.e(),
)

@Composable
fun rememberStudioLogo(
    context: Context,
    logoId: String,
): Bitmap? {
    // Keyed on logoId, so a new id starts again from null instead of showing the previous studio's
    // bitmap while the new one decodes.
    var logoBitmap by remember(logoId) { mutableStateOf<Bitmap?>(null) }
    val decodeDispatcher = rememberBitmapDecodeDispatcher()

    // Decode off the main thread and publish the result, replacing any previous logo
    LaunchedEffect(logoId) {
        // A change of logoId cancels this effect and starts a new one, so a decode for an old id
        // never publishes its result.
        logoBitmap = withContext(decodeDispatcher) {
            decodeStudioLogo(context = context, logoId = logoId)
        }
    }

    // Null until the decode for the current logoId finishes, so callers must handle a missing
    // logo.
    return logoBitmap
}

@Composable
fun AnimationLottieIndicator(
    modifier: Modifier = Modifier,
    isVisible: Boolean = true,
    animationRes: Int? = null,
    imageSize: Dp = NewDimens.lottieIndicatorSize,
) {
    Box(
        modifier = modifier
            .runIf(isVisible) {
                background(paletteUpU.copy(alpha = 0.7f), CircleShape)
                    .padding(NewDimens.dp8)
            },
        contentAlignment = Alignment.Center,
    ) {
        // With no animationRes the box stays empty but still gets the isVisible styling.
        animationRes?.let {
            Lottie(
                modifier = Modifier
                    .size(imageSize)
                    .padding(NewDimens.dp8),
                animationRes = it,
                speed = 0.5f,
                loopLimit = Integer.MAX_VALUE,
                contentScale = ContentScale.Crop,
            )
        }
    }
}
