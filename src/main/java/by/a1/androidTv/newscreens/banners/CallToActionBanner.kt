/*
 * Draws a square call-to-action banner image driven by TV remote keys: the centre key passes the
 * banner to onClick, and left and right run the optional first and second actions.
 */
package by.a1.androidTv.newscreens.banners

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.ContentImage
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.tvClickableMulti

@Composable
fun CallToActionBanner(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    size: Dp,
    shape: Shape,
    item: CallToActionBanner,
    onClick: (CallToActionBanner) -> Unit,
    firstAction: (() -> Unit)? = null,
    secondAction: (() -> Unit)? = null,
) {
    val interactionSourceFirst = remember { MutableInteractionSource() }
    // Shadow comes before clip so the clip does not cut it off; when disabled all three handlers
    // are null, while a missing action only makes its key do nothing.
    val clickModifier = modifier
        .size(size)
        .dropShadowIfFocused(enabled = enabled, shape = shape)
        .clip(shape)
        .tvClickableMulti(
            interactionSource = interactionSourceFirst,
            enterClick = if (enabled) {{ onClick(item) }} else null,
            leftClick = if (enabled) {{ firstAction?.invoke() }} else null,
            rightClick = if (enabled) {{ secondAction?.invoke() }} else null,
        )

    // The cache key mixes the id with the URL hash, so a new image URL under the same id gets a
    // fresh key.
    ContentImage(
        modifier = clickModifier,
        url = item.imageUrl.orEmpty(),
        cacheKeyId = "call_to_action_banner_${item.id}_${item.imageUrl.hashCode()}",
        contentDescription = null,
        ratio = ImageAspectRatio.R11X1
    )
}
