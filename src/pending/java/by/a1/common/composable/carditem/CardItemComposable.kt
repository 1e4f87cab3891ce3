/*
 * Renders a content card whose image, badges, title lines and corner slots are arranged by a
 * ConstraintSet keyed on the card's layout type. CardItemComposable reads the incoming layout
 * constraints and turns the minimum width and height into pixel sizes for CardItemContent. When
 * the card is focused, it animates its size toward that minimum scaled by the item's multi()
 * factor. defaultLayoutParams is the ConstraintSet used unless the caller passes its own, and it
 * is rebuilt from the item type and the text_padding dimension whenever the inner Box recomposes.
 * A preview shows an unfocused horizontal card.
 */
package by.a1.common.composable.carditem

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.Dimension
import by.a1.common.R
import by.a1.common.content.ContentType
import by.a1.common.content.Progress
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.images.CardImages
import by.a1.common.utils.runIf

/**
 * Sizes come from the caller's minimum constraints, not the maximum. The card animates between
 * minWidth/minHeight and those values times item.multi() whenever isFocused changes. onClick fires
 * with the same item on any click of the outer box. layoutParams lets callers replace the
 * constraint layout; it receives the item type and the text padding as its margin.
 */
@Suppress("LongParameterList")
@Composable
fun CardItemComposable(
    item: CardItem,
    isFocused: Boolean = false,
    isForceWithoutSubtitles: Boolean = false,
    modifier: Modifier = Modifier,
    topEndContent: (@Composable (modifier: Modifier) -> Unit)? = null,
    bottomEndContent: (@Composable (modifier: Modifier) -> Unit)? = null,
    layoutParams: (type: CardLayoutType, dp: Dp) -> ConstraintSet = ::defaultLayoutParams,
    onClick: (item: CardItem) -> Unit = {},
) {
    // Unfocused cards keep a factor of 1, so the animated targets equal the plain minimum size.
    val offsetMulti = if (isFocused) item.multi() else 1f

    BoxWithConstraints(
        modifier = modifier.clickable { onClick(item) },
    ) {
        val animatedWidth by animateDpAsState(
            targetValue = minWidth * offsetMulti,
        )

        val animatedHeight by animateDpAsState(
            targetValue = minHeight * offsetMulti,
            finishedListener = {},
        )

        val density = LocalDensity.current
        // Pixel sizes are truncated to Int; for example, 150.dp at density 2.625 is 393.75px,
        // which becomes 393.
        val widthPx = with(density) {
            minWidth.toPx().toInt()
        }
        // Without a fixed height, derive it from the width and the card's background ratio
        val heightPx = with(density) {
            // With minWidth at 320px and a backgroundRatio of 1.6, the height becomes 200px. The
            // division is a Float division, so a ratio of 0 would yield Infinity before toInt.
            val height = if (minHeight == 0.dp) minWidth.toPx() / item.type.backgroundRatio()
            else minHeight.toPx()
            return@with height.toInt()
        }

        Box(
            modifier = Modifier.runIf(minHeight != 0.dp) {
                cardItemSizeModifier(animatedWidth, animatedHeight)
            },
        ) {
            val textPadding = dimensionResource(id = R.dimen.text_padding)
            // The margin passed to layoutParams is the text_padding dimension, and
            // defaultLayoutParams halves it for the top-end slot and for the age badge on vertical
            // cards.
            val constraints = layoutParams(item.type, textPadding)
            ConstraintLayout(
                constraints,
                modifier = Modifier.fillMaxSize(),
            ) {
                // maxWidth receives minWidth, so the content sees the unscaled width even while
                // the focused size animation runs.
                CardItemContent(
                    item = item,
                    widthPx = widthPx,
                    heightPx = heightPx,
                    isFocused = isFocused,
                    topEndContent = topEndContent,
                    bottomEndContent = bottomEndContent,
                    isForceWithoutSubtitles = isForceWithoutSubtitles,
                    maxWidth = minWidth,
                )
            }
        }
    }
}

/**
 * Builds constraints by reference id, so a child of the ConstraintLayout is placed by this set
 * only if its layoutId matches one of these strings. The image spans the full parent width at the
 * top, and the other slots are anchored around it: the tag at its bottom-start, the serials line
 * just above it, and the title and bottom-end slot just below it.
 */
private fun defaultLayoutParams(type: CardLayoutType, margin: Dp) = ConstraintSet {
    val label = createRefFor("label")
    val age = createRefFor("age")
    val topEndPlace = createRefFor("topEndPlace")
    val contentImage = createRefFor("contentImage")
    val contentTag = createRefFor("contentTag")
    val serialsLine = createRefFor("serialsLine")
    val titleLine = createRefFor("titleLine")
    val bottomEndPlace = createRefFor("bottomEndPlace")

    constrain(contentImage) {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)

        width = Dimension.fillToConstraints
        height = Dimension.wrapContent
    }

    constrain(topEndPlace) {
        top.linkTo(contentImage.top, margin = margin / 2)
        end.linkTo(contentImage.end, margin = margin / 2)

        width = Dimension.preferredWrapContent
        height = Dimension.preferredWrapContent
    }

    constrain(contentTag) {
        bottom.linkTo(contentImage.bottom, margin = margin)
        // A bias of 0 pins the tag to the image start, with 2dp kept before the age badge's start.
        linkTo(
            start = contentImage.start,
            end = age.start,
            bias = 0f,
            startMargin = margin,
            endMargin = 2.dp
        )

        width = Dimension.wrapContent
        height = Dimension.wrapContent
    }

    constrain(serialsLine) {
        linkTo(start = parent.start, end = parent.end)
        bottom.linkTo(contentImage.top, margin = 2.dp)

        width = Dimension.fillToConstraints
    }

    constrain(titleLine) {
        start.linkTo(contentImage.start)
        top.linkTo(contentImage.bottom, margin = 4.dp)

        width = Dimension.fillToConstraints
        height = Dimension.wrapContent
    }

    constrain(bottomEndPlace) {
        top.linkTo(contentImage.bottom, margin = 4.dp)
        end.linkTo(parent.end)

        width = Dimension.preferredWrapContent
        height = Dimension.preferredWrapContent
    }

    // Only label and age move with the type. Vertical cards put age at the top-start and label at
    // the bottom, while other types put label at the top-start and age at the bottom-end.
    when (type) {
        CardLayoutType.VERTICAL -> {
            constrain(age) {
                top.linkTo(contentImage.top, margin = margin / 2)
                linkTo(
                    start = contentImage.start,
                    end = topEndPlace.start,
                    bias = 0f,
                    startMargin = margin / 2,
                    endMargin = 2.dp
                )

                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }

            constrain(label) {
                bottom.linkTo(contentImage.bottom, margin = margin)
                // No bias is given, so the label sits centered between the image edges.
                linkTo(
                    start = contentImage.start,
                    end = contentImage.end,
                    startMargin = margin,
                    endMargin = margin
                )
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        }

        else -> {
            constrain(label) {
                top.linkTo(contentImage.top, margin = margin)
                linkTo(
                    start = contentImage.start,
                    end = topEndPlace.start,
                    bias = 0f,
                    startMargin = margin,
                    endMargin = 2.dp
                )

                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }

            constrain(age) {
                bottom.linkTo(contentImage.bottom, margin = margin)
                end.linkTo(contentImage.end, margin = margin)

                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        }
    }
}

const val focusedScaleRatio = 1.12f

@ComponentPreview
@Composable
fun CardItemPreview() {
    val item =
        CardItem.Horizontal.Common(
            CardInfo(
                id = "id",
                title = "Title",
                progress = Progress.Static(0.33f),
                contentType = ContentType.CHANNELS,
                info = "+18",
                images = CardImages(
                    enabledImages = emptyList(),
                    useImagesRatio = false,
                ),
            ),
            true,
        )

    // fillMaxSize makes the minimum constraints equal the available size less the 20dp padding on
    // each side, so the card takes that size. Being unfocused, it keeps a factor of 1.
    CardItemComposable(
        item = item,
        isFocused = false,
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp),
        onClick = {},
    )
}
