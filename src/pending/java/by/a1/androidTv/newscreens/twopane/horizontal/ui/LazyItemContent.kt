/*
 * Draws a placeholder list row: a full-width list item whose headline is a shimmer box of the
 * given height. Its focus, colors, border and focus scale are all switched off, so the row takes
 * no input and shows only the shimmer.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.Border
import androidx.tv.material3.ListItem
import androidx.tv.material3.ListItemDefaults

private class LazyItemContent(
    private val shape: CornerBasedShape,
    private val height: Float,
) {
    @Composable
    fun LazyItemScope.itemContent(index: Int) {
        ListItem(
            selected = false,
            onClick = {},
            headlineContent = { shimmerContent() },
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .focusProperties { canFocus = false }
                .focusable(enabled = false),
            colors = ListItemDefaults.colors(
                containerColor = Color.Transparent,
                contentColor = Color.Transparent
            ),
            scale = ListItemDefaults.scale(focusedScale = 1f),
            border = ListItemDefaults.border(
                border = Border.None,
                selectedBorder = Border.None,
            ),
        )
    }

    @Composable
    private fun shimmerContent() {
        ShimmerContent(height).shimmerContent()
    }
}
