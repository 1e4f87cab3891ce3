/*
 * Draws a banner's image as a 6:1 tile of the given width, clipped to the given shape, with a drop
 * shadow and click handling that follow the caller's isFocused flag; a click hands the banner
 * itself back through onClick.
 */
package by.a1.androidTv.newscreens.banners

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.ContentImage
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.tvClickableMulti

@Composable
fun MiddleBanner(
    modifier: Modifier = Modifier,
    item: Banner,
    isFocused: Boolean,
    width: Dp,
    shape: Shape,
    onClick: (Banner) -> Unit,
    longClick: (() -> Unit)? = null,
    doubleClick: (() -> Unit)? = null,
) {
    // Remembered so the same interaction source survives recompositions and is handed to
    // tvClickableMulti each time.
    val source = remember { MutableInteractionSource() }

    // Handlers exist only while isFocused is true and are null otherwise; because remember sits
    // inside the branch, the lambda is dropped when focus is lost and rebuilt when it returns.
    val finalRowClick: (() -> Unit)? = if (isFocused) {
        remember(onClick, item) { { onClick(item) } }
    } else {
        null
    }

    val longClickFun: (() -> Unit)? = if (isFocused) {
        remember(longClick) { { longClick?.invoke() } }
    } else {
        null
    }

    val doubleClickFun: (() -> Unit)? = if (isFocused) {
        remember(doubleClick) { { doubleClick?.invoke() } }
    } else {
        null
    }

    // The shadow modifier precedes clip, so clipping to the shape applies only to what is drawn
    // after it, not to the shadow.
    val m = modifier
        .width(width)
        .dropShadowIfFocused(enabled = isFocused, shape = shape)
        .clip(shape)
        .tvClickableMulti(
            interactionSource = source,
            enterLongClick = longClickFun,
            enterClick = finalRowClick
        )

    // The cache key embeds the banner id, so each banner gets its own key.
    ContentImage(
        modifier = m,
        url = item.imageUrl.orEmpty(),
        cacheKeyId = "middle_banner_${item.id}",
        contentDescription = null,
        ratio = ImageAspectRatio.R6X1
    )
}
