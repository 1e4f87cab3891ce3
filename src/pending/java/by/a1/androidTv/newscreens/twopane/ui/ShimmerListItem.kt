package by.a1.androidTv.newscreens.twopane.ui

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
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

/**
 * The shimmer progress is fixed when the object is built, so a new instance is needed for each
 * animation frame.
 */
private class ShimmerListItem(
    private val shape: CornerBasedShape,
    private val shimmerProgress: Float,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        ListItem(
            // Placeholder row that can never take focus
            selected = false,
            onClick = {},
            headlineContent = {
                ShimmerBox(
                    modifier = Modifier.fillMaxWidth(),
                    height = NewDimens.menuItemHeight,
                    progress = shimmerProgress,
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .focusProperties { canFocus = false }
                .focusable(false),
            colors = ListItemDefaults.colors(
                containerColor = Color.Unspecified,
                contentColor = Color.Unspecified,
            ),
            scale = ListItemDefaults.scale(focusedScale = 1f),
            border = ListItemDefaults.border(border = Border.None, selectedBorder = Border.None),
        )
    }
}
