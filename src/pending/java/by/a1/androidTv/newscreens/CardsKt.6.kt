package by.a1.androidTv.newscreens

import android.graphics.Bitmap
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.helper.LocalDensityScale
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowJ
import by.a1.uikit.theme.paletteLowK
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.times
import by.a1.androidTv.newscreens.helper.getAspectRatio
import by.a1.androidTv.newscreens.helper.getCardSize
import by.a1.common.R
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.uikit.theme.cardGradientBrush
import by.a1.uikit.theme.paletteUpD
import by.a1.uikit.view.modifier.dropShadowIfFocused
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import by.a1.uikit.theme.paletteLowL
import by.a1.uikit.theme.paletteLowM
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.palettePrimaryInverseD
import kotlin.math.roundToInt
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.basicMarquee
import androidx.compose.ui.graphics.ImageBitmap
import by.a1.androidTv.newscreens.helper.LinearIndicator
import androidx.compose.ui.text.capitalize
import by.a1.common.content.ContentIdentity
import by.a1.common.content.Progress
import by.a1.uikit.theme.CardDescriptionColor
import by.a1.uikit.view.progress.ProgressLine
import android.content.Context
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import by.a1.uikit.theme.paletteUpU
import by.a1.uikit.view.animation.Lottie
import by.a1.uikit.view.modifier.runIf
import kotlinx.coroutines.withContext
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CornerSize
import by.a1.common.cleanarchitecture.domain.model.rating.RatingsInfo
import by.a1.uikit.theme.cardBackgroundBrush
import by.a1.uikit.theme.subtitleTextColor
import by.a1.common.helpers.ImageHelper
import coil3.SingletonImageLoader
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope
import coil3.transform.Transformation
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.unit.Constraints
import by.a1.uikit.theme.ratingIconColor

@Composable
fun LongCard(
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    isFocused: Boolean = false,
    title: String,
    bodyTitle: String = title,
    width: Float,
    height: Float,
    timeDate: String,
    imageUrl: String?,
    cacheKeyId: String,
    roundedCornerType: RoundedCornerType = RoundedCornerType.AllCorners,
    showFavoriteIndicator: Boolean = false,
    isWatchProgressVisible: Boolean = false,
    textLinesCount: Int = NumberConstants.THREE,
    progress: Float = 0f,
    imageAspectRatio: ImageAspectRatio = ImageAspectRatio.R4X3,
    shape: Shape = ByCardShape,
    contentScale: ContentScale = ContentScale.Fit,
    isDimmed: Boolean = false,
) {
    // Only a progress above zero makes the card an element. At exactly 0 the card keeps the
    // lighter background and is never dimmed, and it shows no progress bar and no title.
    val isElement = (progress > 0f)
    Box(
        modifier = modifier
            .size(
                width = width.dp,
                height = height.dp,
            )
            .shadowForTv(
                focused = isFocused,
                shape = shape
            )
    ) {
        // Модификатор Coil
        val sizeFlag = if (width / height > imageAspectRatio.ratio) {
            // A card wider than the image ratio bounds the image by its width. For a 200 x 100
            // card at ratio 1.33, 2 > 1.33, so the requested height is about 266. Otherwise the
            // size is left unbounded.
            width.dp
        } else {
            Dp.Infinity
        }
        val context = LocalContext.current
        val modifierWithClip = modifier
            .clip(shape = shape)
            .background(
                color = if (isElement) paletteLowM else paletteLowL,
            )
        // Карточка с фоновым изображением
        Box(
            modifier = modifierWithClip,
        ) {
            // The height is a dp value used as a plain number. With Dp.Infinity, roundToInt gives
            // Int.MAX_VALUE rather than throwing.
            FastContentImage(
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = contentScale,
                imageUrl = imageUrl ?: "",
                height = (sizeFlag * imageAspectRatio.ratio).value.roundToInt(),
                cacheKey = cacheKeyId,
                colorFilter = if (isDimmed && isElement) ColorFilter.tint(
                    palettePrimaryInverseD.copy(alpha = 0.6f)
                ) else null,
            )
            // The progress bar is drawn only while the card is focused and has progress, 9 dp
            // above the bottom edge.
            if (isElement && isFocused)
                Row(
                    modifier = Modifier
                        .padding(bottom = 9.dp)
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                ) {
                    MainProgressIndicator(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 5.dp),
                        progress = progress,
                    )
                }
        }
        // Градиент для затенения нижней части изображения
        Box(
            modifier = modifier
                .align(Alignment.BottomCenter)
                .fillMaxSize()
                .background(brush = if (isDimmed && isElement) palettePrimaryInverseD.copy(alpha = 0.6f).asBrush() else Brush.OverlayGradient)
        )
        // Текстовое поле с заголовком
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(NewDimens.dp12.dp),
            verticalArrangement = Arrangement.Bottom,
        ) {
            // The body title defaults to the card title and is shown only when there is progress.
            // It scrolls while focused and is otherwise cut at four lines.
            if (isElement) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp8.dp)
                ) {
                    Text(
                        modifier = Modifier
                            .focusable()
                            .marqueeForTv(
                                needToMarquee = isFocused,
                                marqueeStyle = LongCardBodyMarquee
                            ),
                        text = bodyTitle,
                        color = if (isFocused) MaterialTheme.colorScheme.onSurface
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = NumberConstants.FOUR,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
