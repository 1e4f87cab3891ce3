package com.talnemex.common.composable.carditem

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import com.talnemex.common.R
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.utils.thenIf

/**
 * A composable function that represents a card item.
 * This function allows you to display content inside a card with optional custom top-end and bottom-end content.
 * The layout is constrained based on the card type & dimension.
 *
 * @param item                     The [CardItem] to be displayed in the card.
 * @param isFocused                Boolean indicating whether the card is focused, used for focus states (default is false).
 * @param isForceWithoutSubtitles  Boolean to force the card to display without subtitles (default is false).
 * @param modifier                 Modifier to be applied to the card (default is Modifier).
 * @param topEndContent            Optional composable content to display at the top-end of the card (default is null).
 * @param bottomEndContent         Optional composable content to display at the bottom-end of the card (default is null).
 * @param layoutParams             A function for specifying custom constraint layout parameters for the card (default is `defaultLayoutParams`).
 * @param onCardClick              A lambda function to handle card clicks, with the default being a no-op.
 *
 */
@Composable
fun CardItemComposable(
    item: CardItem,
    isFocused: Boolean = false,
    isForceWithoutSubtitles: Boolean = false,
    modifier: Modifier = Modifier,
    topEndContent: (@Composable (Modifier) -> Unit)? = null,
    bottomEndContent: (@Composable (Modifier) -> Unit)? = null,
    layoutParams: (CardLayoutType, Dp) -> ConstraintSet = ::defaultLayoutParams,
    onCardClick: (CardItem) -> Unit = {},
) {
    // Unfocused cards use a 1.0 multiplier, so only the focused card grows. For example, a focus
    // scale of 1.1 on a 200dp-wide slot targets 220dp.
    val offsetMulti = if (isFocused) item.getFocusScale() else 1.0f

    BoxWithConstraints(
        modifier =
        modifier
            .clickable { onCardClick(item) },
    ) {
        // The animation runs toward the scaled size whenever focus changes, so the grow and shrink
        // are smooth rather than instant.
        val offsetWidth by animateDpAsState(targetValue = maxWidth * offsetMulti)
        val offsetHeight by animateDpAsState(targetValue = maxHeight * offsetMulti, finishedListener = {})
        // This is the unscaled slot width, so content sized from it does not change while the
        // focus animation runs.
        val cardWidth = maxWidth
        val density = LocalDensity.current

        // Pixel sizes come from the unscaled constraints, so they stay the same on focus. For
        // example, 160dp at density 2 gives 320px wide, and with zero height and a 16/9 ratio it
        // gives 180px high.
        val (widthPx, heightPx) = with(density) {
            maxWidth.toPx().toInt() to
                if (maxHeight == 0.dp) {
                    // zero height requested - we have to calculate it from the aspect ratio
                    maxWidth.toPx() / item.type.getAspectRatio()
                } else {
                    // we expect regular behaviour if non-zero height provided
                    maxHeight.toPx()
                }.toInt()
        }

        // the animated size is applied only when a non-zero height is provided
        val contentModifier =
            Modifier
                .thenIf(maxHeight != 0.dp) {
                    size(offsetWidth, offsetHeight)
                }

        // With zero max height no size is set here, so the box takes its height from its content.
        Box(modifier = contentModifier) {
            val margin = dimensionResource(R.dimen.card_padding)
            // The card_padding dimension is passed as the margin, and every inset below is derived
            // from it.
            val constraintSet = layoutParams(item.type, margin)

            ConstraintLayout(
                constraintSet = constraintSet,
                modifier = Modifier.fillMaxSize(),
                content = {
                    CardItemContent(
                        item = item,
                        widthPx = widthPx,
                        heightPx = heightPx,
                        isFocused = isFocused,
                        topEndContent = topEndContent,
                        bottomEndContent = bottomEndContent,
                        isForceWithoutSubtitles = isForceWithoutSubtitles,
                        cardWidth = cardWidth,
                    )
                },
            )
        }
    }
}

/**
 * These ids are matched by name to the layoutId of the ConstraintLayout children. A child whose id
 * has no constraint here is not positioned by this set.
 */
private fun defaultLayoutParams(cardLayoutType: CardLayoutType, margin: Dp): ConstraintSet =
    ConstraintSet {
        val label = createRefFor("label")
        val age = createRefFor("age")
        val topEndPlace = createRefFor("topEndPlace")

        // main image added to card directly
        val contentImage = createRefFor("contentImage")
        val contentTag = createRefFor("contentTag")
        val serialsLine = createRefFor("serialsLine")
        val titleLine = createRefFor("titleLine")
        val bottomEndPlace = createRefFor("bottomEndPlace")

        constrain(contentImage) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }

        constrain(topEndPlace) {
            // Half the margin keeps the corner slot closer to the edge. An 8dp padding gives a 4dp
            // inset.
            top.linkTo(contentImage.top, margin / 2)
            end.linkTo(contentImage.end, margin / 2)
        }

        constrain(contentTag) {
            // The tag follows age, so its position changes with the layout type chosen below.
            top.linkTo(age.bottom, margin / 2)
            start.linkTo(contentImage.start, margin)
        }

        constrain(serialsLine) {
            start.linkTo(contentImage.start)
        }

        // Linking both top and bottom with the default bias centres the title line vertically over
        // the image.
        constrain(titleLine) {
            top.linkTo(contentImage.top)
            bottom.linkTo(contentImage.bottom)
        }

        constrain(bottomEndPlace) {
            bottom.linkTo(contentImage.bottom, margin / 2)
            end.linkTo(contentImage.end, margin / 2)
        }

        // Only label and age differ between layout types. All other constraints are shared.
        when (cardLayoutType) {
            CardLayoutType.VERTICAL -> {
                constrain(age) {
                    top.linkTo(topEndPlace.bottom, margin)
                    start.linkTo(contentImage.start, margin)
                }

                constrain(label) {
                    top.linkTo(contentImage.top, margin)
                    start.linkTo(contentImage.start, margin)
                }
            }
            else -> {
                // label and age constraints are flipped for the other layout types
                constrain(label) {
                    bottom.linkTo(topEndPlace.top, margin)
                    end.linkTo(contentImage.end, margin)
                }
                constrain(age) {
                    bottom.linkTo(contentImage.bottom, margin)
                    end.linkTo(contentImage.end, margin)
                }
            }
        }
    }
