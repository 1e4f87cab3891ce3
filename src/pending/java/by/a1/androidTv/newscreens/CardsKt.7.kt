package by.a1.androidTv.newscreens

import android.graphics.Bitmap
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.newscreens.helper.dynamicProgressModifier
import by.a1.androidTv.newscreens.helper.staticProgressModifier
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.content.ContentIdentity
import by.a1.common.content.Progress
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.CardDescriptionColor
import by.a1.uikit.view.modifier.advancedMarquee
import by.a1.uikit.view.modifier.cardShadow
import by.a1.uikit.view.progress.ProgressLine
import kotlinx.coroutines.flow.StateFlow

private val cardAnimationSpec =
    tween<Float>(
        durationMillis = 300,
        easing = FastOutSlowInEasing,
    )

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProgressCard(
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    showBorder: Boolean = false,
    isSelected: Boolean = false,
    bitmap: Bitmap?,
    clubLogo: String? = null,
    title: String,
    description: String,
    progress: Progress?,
    ageRestrictionTag: String,
    width: Dp,
    height: Dp,
    image: String?,
    contentIdentity: ContentIdentity,
    ratio: ImageAspectRatio? = null,
    headerPadding: Dp = NewDimens.padding,
    ticker: Int?,
    cacheKeyId: String,
    overlayGradient: Brush,
    activeGradient: Brush,
    dropShadow: Boolean = false,
    onFocusShadow: Boolean = false,
    shape: Shape = MaterialTheme.shapes.medium,
    cutoutBitmap: ImageBitmap?,
    scale: ContentScale = ContentScale.Crop,
    imageRes: Int? = null,
    progressFlow: StateFlow<*>? = null,
    isVisible: Boolean = false,
    onCardClick: (() -> Unit)? = null,
)
{

    val density = LocalDensity.current
    val widthPx = with(density) { width.roundToPx() }
    val ratioValue = ratio?.value ?: 1f
    // Height in pixels comes from the width and the image ratio, not from the height parameter.
    // For example, 320 px at a 16:9 ratio gives 180 px; with no ratio the image is square.
    val heightPx = (widthPx / ratioValue).toInt()

    val titleTextStyle = MaterialTheme.typography.bodyMedium.copy(
        fontWeight = FontWeight.Bold,
    )

    val descriptionTextStyle = MaterialTheme.typography.bodySmall.copy(
        color = CardDescriptionColor,
    )

    // The shadow sits on the outer box, outside the clip applied to the inner one.
    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .cardShadow(isSelected, shape)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape)
                .background(activeGradient)
        ) {
            // Channel cards also pass the ticker and the progress flow to the image, so it can
            // update while the card is shown; other cards load a fixed image.
            if (contentIdentity.isChannel) {
                CollectionCardImageWithUpdate(
                    Modifier
                        .fillMaxSize(),
                    scale,
                    image ?: "",
                    widthPx,
                    heightPx,
                    "${cacheKeyId}_$widthPx$heightPx",
                    null,
                    ticker,
                    progressFlow,
                )
            } else {
                FastContentImage(
                    Modifier
                        .fillMaxSize(),
                    scale,
                    image ?: "",
                    widthPx,
                    heightPx,
                    "${cacheKeyId}_$widthPx$heightPx",
                    null,
                )
            }
            // Children of a Box are drawn in order, so this gradient covers the image and lies
            // under the text, progress, cutout and header.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(overlayGradient)
            )


            Column(
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(
                        start = NewDimens.padding,
                        end = NewDimens.padding,
                        bottom = NewDimens.space,
                    )
            ) {
                // The title scrolls only when the card is enabled and selected. The description
                // also needs showBorder.
                Text(
                    text = title,
                    modifier = Modifier.advancedMarquee(enabled && isSelected) { basicMarquee() },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = titleTextStyle,
                )
                Text(
                    text = description,
                    modifier = Modifier.advancedMarquee(enabled && showBorder && isSelected) { basicMarquee() },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = descriptionTextStyle,
                )
            }

            // Channels and shadowed cards always show progress; other cards only while visible
            var visibleProgress = if (isVisible) progress else null
            if (contentIdentity.isChannel || dropShadow || onFocusShadow) {
                visibleProgress = progress
            }

            // A zero progress counts as no progress, so no line is drawn for it.
            when (val resolvedProgress = visibleProgress?.takeUnless { it.isZero() }) {
                is Progress.Static -> resolvedProgress.staticProgressModifier { progressValue ->
                    ProgressLine(
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                        progressValue,
                        brush = activeGradient,
                    )
                }

                is Progress.Dynamic -> if (progressFlow != null) {
                    resolvedProgress.dynamicProgressModifier(
                        { progressValue ->
                            ProgressLine(
                                Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter),
                                progressValue,
                                brush = activeGradient,
                            )
                        },
                        onCardClick,
                        progressFlow,
                    )
                }

                null -> Unit
            }

            // The cutout is drawn after the progress line, so it stays above it.
            if (cutoutBitmap != null) {
                FastestCutoutCard(
                    Modifier
                        .matchParentSize()
                        .align(Alignment.CenterEnd),
                    cutoutBitmap,
                )
            }

            // The header is drawn last, so it stays on top of every other layer.
            CardCollectionsHeader(
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(headerPadding),
                ageRestrictionTag,
                bitmap,
                clubLogo,
                imageRes,
            )
        }
    }
}
