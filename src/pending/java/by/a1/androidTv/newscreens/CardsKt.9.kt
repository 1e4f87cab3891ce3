package by.a1.androidTv.newscreens

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.cleanarchitecture.domain.model.rating.RatingsInfo
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.cardBackgroundBrush
import by.a1.uikit.theme.subtitleTextColor
import by.a1.uikit.view.modifier.applyMarquee
import by.a1.uikit.view.modifier.shadow

/**
 * Default header padding for every card that does not pass paddingValues.
 */
val cardDefaultSpacing = NewDimens.dp24Alias

@Composable
fun BaseCollectionCard(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = false,
    bitmap: Bitmap?,
    title: String? = null,
    showTitle: Boolean = false,
    ageRestrictionTag: String,
    cardWidth : Dp,
    cardHeight: Dp,
    imageUrl: String?,
    ratio: ImageAspectRatio? = null,
    height: Dp = NewDimens.contentPadding,
    shape: Shape = MaterialTheme.shapes.medium,
    cacheKeyId: String,
    hasFocus: Boolean,
    backgroundColor: Brush = cardBackgroundBrush,
    overSubtitle: String? = null,
    secondSubtitle: String? = null,
    contentScale:  ContentScale = ContentScale.Crop,
    paddingValues: Dp = cardDefaultSpacing,
    ratingsInfo: RatingsInfo?,
    headerBody: @Composable (BoxScope.() -> Unit)?= null,
) {
    // State for managing overlay visibility
    val overlayVisibleState = remember { mutableStateOf(false) }

    // Helper functions for overlay state management
    fun showOverlay() {
        // Set on every onLoading call, and only onError clears it. While it is true, the text
        // overlay shows even without focus.
        overlayVisibleState.value = true
    }

    fun hideOverlay() {
        overlayVisibleState.value = false
    }

    // Convert cardWidth to pixels and calculate card height using aspect ratio
    val cardWidthPx = LocalDensity.current.run { cardWidth.roundToPx() }
    // Height follows the aspect ratio, not cardHeight, and defaults to square when ratio is null.
    // If ratio() returned 1.6, a 320 px width would give 200 px. toInt() truncates toward zero.
    val cardHeightPx = (cardWidthPx / (ratio?.ratio() ?: 1f)).toInt()

    // Text styles for the two overlay lines
    val titleStyle = MaterialTheme.typography.c().copy(fontWeight = FontWeight.g())
    val subtitleStyle = MaterialTheme.typography.d().copy(
        color = subtitleTextColor,
    )

    // Main container box with specified modifiers
    Box(
        modifier.width(cardWidth)
            .height(cardHeight)
            .shadow(
                showTitle,
                shape
            )
    ) {
        // Clipped background box
        Box(
            Modifier
                .clip(shape)
                .background(backgroundColor)
        ) {
            // Content image; cache key is built from the id and the pixel size
            FastContentImage(
                Modifier.fillMaxSize(),
                contentScale,
                imageUrl ?: "",
                cardWidthPx,
                cardHeightPx,
                cacheKeyId + "_" + cardWidthPx + cardHeightPx,
                null,
                onLoading = { showOverlay()},
                onError = { hideOverlay()}
            )
            // Invoked inside the clipped Box, after the image, so header content is clipped to
            // shape and painted over the image.
            headerBody?.invoke(this)
        }

        // Text content overlay
        if (hasFocus || overlayVisibleState.value) {
            // The full-size scrim is emitted before the Column so the text lines draw on top of
            // it. Its top corners use cornerRadius to match the card.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        brush = backgroundColor,
                        shape = MaterialTheme.shapes.medium.copy(
                            topStart = CornerSize(NewDimens.cornerRadius),
                            topEnd = CornerSize(NewDimens.cornerRadius)
                        )
                    )
            )
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(
                        start =  NewDimens.contentPadding,
                        end =  NewDimens.contentPadding,
                        bottom = NewDimens.bottomPadding
                    )
            ) {
                // Optional first line
                if (!overSubtitle.isNullOrBlank()) {
                    // Each line is capped at one row. The marquee runs only when isEnabled and
                    // showTitle are both true; otherwise long text is ellipsized.
                    Text(
                        text = overSubtitle,
                        modifier = Modifier
                            .applyMarquee(isEnabled && showTitle) { basicMarquee() },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = titleStyle
                    )
                }
                // Optional second line
                if (!secondSubtitle.isNullOrBlank()) {
                    Text(
                        text = secondSubtitle,
                        modifier = Modifier
                            .applyMarquee(isEnabled && showTitle) { basicMarquee() },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = subtitleStyle
                    )
                }
            }
        }

        // Ratings are hidden while the focused overlay is shown
        if (!hasFocus || !overlayVisibleState.value) {
            // Ratings hide only when the card is both focused and the overlay flag is set. An
            // unfocused card that is loading draws ratings and the text overlay together.
            CardRatings(
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(height), ratingsInfo)
        }

        // Drawn last in the outer Box, so the header stays above the image, the scrim and the
        // text.
        CardCollectionsHeader(
            Modifier
                .align(Alignment.TopCenter)
                .padding(height)
                , ageRestrictionTag, bitmap, title, padding = paddingValues )
    }
}
