package by.a1.androidTv.newscreens

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowL
import by.a1.uikit.theme.paletteLowM
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.palettePrimaryInverseD
import by.a1.uikit.theme.withFontSize
import by.a1.uikit.view.modifier.marqueeForTv
import by.a1.uikit.view.modifier.shadowForTv
import kotlin.math.roundToInt

val cardAnimationSpec: TweenSpec<Float> = tween(300, easing = LinearEasing)

@Composable
fun PeopleCard(
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    isFocused: Boolean = false,
    title: String,
    width: Float,
    height: Float,
    imageUrl: String?,
    aspectRatio: ImageAspectRatio? = null,
    cacheKeyId: String,
    overlayGradient: Brush,
    activeGradient: Brush,
    shape: Shape = MaterialTheme.shapes.medium,
    contentScale: ContentScale = ContentScale.Crop,
    initials: String,
) {
    val focusedTitleStyle = MaterialTheme.typography.bodySmall.copy(
        fontWeight = FontWeight.Normal
    )

    val density = LocalDensity.current
    val widthPx = with(density) { width.dp.roundToPx() }
    // A null aspect ratio divides by 1, so the image is requested square. A ratio of 0.75 turns
    // 240 px of width into 320 px of height; toInt drops any fraction.
    val heightPx = (widthPx / (aspectRatio?.ratio() ?: 1f)).toInt()
    // The initials circle is 70% of the card's shorter side, so a 150 x 200 card gets a 105 dp
    // circle.
    val availablePhotoSpace = minOf(width.dp, height.dp)
    val textSize = availablePhotoSpace * 0.7f

    Box(
        modifier = modifier
            .width(width.dp)
            .height(height.dp)
            .shadowForTv(
                focused = isFocused,
                shape = shape
            )
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .clip(shape)
            .background(brush = activeGradient)
        ) {
            // The cache key includes the requested pixel size, so one person shown at different
            // card sizes is cached separately. 240 x 320 px gives "id_240320".
            FastContentImage(
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale,
                imageUrl = imageUrl ?: "",
                width = widthPx,
                height = heightPx,
                cacheKey = "${cacheKeyId}_${widthPx}${heightPx}",
                errorContent = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // This fallback circle is drawn only when the image fails to load, inside
                        // the clipped gradient box.
                        Box(
                            modifier = Modifier
                                .size(textSize)
                                .background(
                                    color = paletteLowL,
                                    shape = CircleShape
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                modifier = Modifier,
                                text = initials,
                                style = MaterialTheme.typography.displayMedium.withFontSize(46.sp).copy(
                                    color = paletteLowN,
                                    fontWeight = FontWeight.SemiBold,
                                ),
                                maxLines = 1,
                            )
                        }
                    }
                },
            )

            // The overlay is declared after the image, so it also darkens the initials fallback.
            // The title, declared last, stays above it.
            Box(modifier = Modifier
                .fillMaxSize()
                .background(brush = overlayGradient)
            )
            // The title scrolls only when the card is both active and focused. Otherwise a long
            // name is cut with an ellipsis on one line.
            Text(
                modifier = Modifier
                    .marqueeForTv(
                        needToMarquee = isActive && isFocused,
                        marqueeStyle = PeopleCardMarquee
                    )
                    .align(Alignment.BottomStart)
                    .padding(
                        start = NewDimens.dp8,
                        end = NewDimens.dp8,
                        bottom = NewDimens.dp16
                    ),
                text = title,
                style = focusedTitleStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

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
    imageAspectRatio: ImageAspectRatio = ImageAspectRatio.RATIO_4_3,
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
        val sizeFlag = if (width / height > imageAspectRatio.ratio()) {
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
                height = (sizeFlag * imageAspectRatio.ratio()).value.roundToInt(),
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
                .padding(NewDimens.dp12),
            verticalArrangement = Arrangement.Bottom,
        ) {
            // The body title defaults to the card title and is shown only when there is progress.
            // It scrolls while focused and is otherwise cut at four lines.
            if (isElement) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp8)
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
