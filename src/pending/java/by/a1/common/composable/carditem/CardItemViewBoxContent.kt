/*
 * Sizes one card tile from the scope's minimum width and the layout type's aspect ratio, reading
 * that width both in dp for layout and in pixels for the image request. Focus drives an animated
 * scale over the whole column, and the catalog-header height decides both the header space given
 * to Card and whether the episode-stack strips are drawn.
 */
package by.a1.common.composable.carditem

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import by.a1.common.R
import by.a1.common.composable.Dimens
import by.a1.common.composable.circleCorner
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardItem
import by.a1.common.utils.runIf

// Content of the card's BoxWithConstraints: the zoomable card with an optional
// catalog header stack above it and the title below it.
@Composable
internal fun BoxWithConstraintsScope.CardItemViewBoxContent(
    item: CardItem,
    isFocused: Boolean,
    isContinueWatchingCard: Boolean,
    isForceWithoutSubtitles: Boolean,
    modifier: Modifier,
    subtitleMaxLine: Int,
    needChangeTextLineHeight: Boolean,
    loadingViewEnabled: Boolean,
    needVisiblePlaceHolder: Boolean,
) {
    // The height is width divided by this ratio, so it is width over height: a 160dp width with a
    // 16:9 ratio gives a 90dp height.
    val aspectRatio = backgroundRatio(item.type)
    val backgroundWidth = minWidth
    val backgroundHeight = minWidth / aspectRatio
    // Pixel sizes, truncated to Int, are only used to ask for an image URL matching the drawn
    // size; the dp values above size the layout.
    val realWidth = constraints.minWidth
    val realHeight = (constraints.minWidth / aspectRatio).toInt()
    // Focused cards animate towards the item's own scale ratio, and unfocused cards animate back
    // to 1.0.
    val zoomRatio by animateFloatAsState(
        targetValue = if (isFocused) item.focusedScaleRatio else 1.0f,
        animationSpec = cardAnimation,
        label = "zoomRatio"
    )
    // Only person cards ask CardSurface to scale their content.
    val focusedContentPadding = item.type == CardLayoutType.PERSON
    // graphicsLayer scaling changes only drawing, not measured size, so a zooming card does not
    // push its neighbours.
    Column(
        modifier = Modifier.graphicsLayer {
            scaleX = zoomRatio
            scaleY = zoomRatio
        }
    ) {
        // A missing background image leaves the URL null, which is then passed on to CardSurface.
        val imageUrl = item.backgroundImage()
            ?.getImageUrl(realWidth, realHeight, null, item.cardInfo.contentImage.isBlurred)
        val imageCornerShape = if (item.cardInfo.isCircleShape) circleCorner else cardRoundedCorner
        // 0.dp means no catalog header, which also suppresses the stack strips below.
        val headerHeight = if (item.cardInfo.displayCatalogHeader) catalogHeight else 0.dp
        val showStackOfEpisodes =
            !isContinueWatchingCard && booleanResource(R.bool.show_stack_of_episodes)
        // Strips need the resource flag, a non-continue-watching card and a catalog header.
        if (showStackOfEpisodes && headerHeight != 0.dp) {
            // Two stacked translucent strips behind the card imitate a stack of episodes
            Box(
                modifier = Modifier
                    .padding(horizontal = Dimens.dimen12dp)
                    .fillMaxWidth()
                    .height(headerHeight)
                    .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
                    .background(colorResource(R.color.white_v3).copy(alpha = 0.3f))
            )
            // The Column stacks this strip under the first; its smaller inset makes it wider, and
            // it is more opaque and sits 2dp lower, nearer the card.
            Box(
                modifier = Modifier
                    .padding(start = Dimens.dimen8dp, end = Dimens.dimen8dp, top = Dimens.dimen2dp)
                    .fillMaxWidth()
                    .height(headerHeight)
                    .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
                    .background(colorResource(R.color.white_v3).copy(alpha = 0.5f))
            )
        }
        // Continue-watching cards skip the fixed size and take their size from their content.
        Card(
            Modifier.runIf(!isContinueWatchingCard) { size(backgroundWidth, backgroundHeight) },
            isFocused,
            headerHeight,
            imageCornerShape,
        ) {
            CardSurface(
                width = backgroundWidth,
                height = backgroundHeight,
                item = item,
                imageUrl = imageUrl,
                aspectRatio = aspectRatio,
                isFocused = isFocused,
                scaleContent = focusedContentPadding,
                isContinueWatchingCard = isContinueWatchingCard,
                shape = imageCornerShape,
                loadingViewEnabled = loadingViewEnabled,
                needVisiblePlaceHolder = needVisiblePlaceHolder,
            )
        }
        // The caller's modifier is applied only to the title, with 4dp padding added.
        if (!item.withoutSubtitles && !isForceWithoutSubtitles) {
            CardTitle(
                cardInfo = item.cardInfo,
                isFocused = isFocused,
                isClipText = false,
                modifier = modifier.padding(Dimens.dimen4dp),
                subtitleMaxLine = subtitleMaxLine,
                needChangeTextLineHeight = needChangeTextLineHeight,
            )
        }
    }
}
