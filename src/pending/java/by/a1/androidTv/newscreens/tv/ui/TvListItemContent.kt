/*
 * Draws a loading placeholder row: a transparent, non-focusable list item whose slots hold shimmer
 * blocks instead of real content. The row only checks whether each content lambda is null, to
 * decide if that slot appears, and never calls them. The headline always has a full-height
 * shimmer, optionally preceded by a fixed-width one.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.tv.material3.ListItem
import androidx.tv.material3.ListItemDefaults
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

@Composable
internal fun LazyItemScope.renderItem(
  index: Int,
  shape: Shape,
  leadingContent: (@Composable (item: Any, isFocused: Boolean, interactionSource: MutableInteractionSource) -> Unit)?,
  trailingContent: (@Composable (item: Any, isFocused: Boolean, interactionSource: MutableInteractionSource) -> Unit)?,
  supportingContent: (@Composable (item: Any, isFocused: Boolean, interactionSource: MutableInteractionSource) -> Unit)?,
  showLeadingShimmer : Boolean,
) {
  // selected is false and the click handler is empty, so the placeholder looks and acts inert.
  // With canFocus set to false, directional navigation skips it.
  ListItem(
    selected = false,
    onClick = { },
    modifier = Modifier
      .fillMaxHeight()
      .clip(shape = shape)
      .focusProperties { canFocus = false },
    leadingContent = leadingContent?.let { {  ShimmerPlaceholder() } },
    trailingContent = trailingContent?.let { { ClippedShimmer() } },
    supportingContent = supportingContent?.let { { SizedShimmer() } },
    colors = ListItemDefaults.colors(
      containerColor = Color.Transparent,
      contentColor = Color.Transparent,
    ),
    headlineContent = {
      Row(
        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp8.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Adds a 48dp-wide block ahead of the headline shimmer when requested.
        if (showLeadingShimmer) {
          ShimmerBox(
            modifier = Modifier.width(NewDimens.dp48.dp),
            shape = NewDimens.dp20,
          )
        }
        // Fills the row height. Its width is not set here.
        ShimmerBox(
          modifier = Modifier
            .fillMaxHeight(),
          shape = NewDimens.dp20,
        )
      }
    },
  )
}
