/*
 * Renders one placeholder cell of a lazy row: a BlockPlaceHolder that is never focused, sized by
 * the stored width, height and shape.
 */
package by.a1.androidTv.newscreens.newblocks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

class BlockContainerPlaceholderItem(
    private val width: Dp,
    private val height: Dp,
    private val shape: Shape,
) {
    @Composable
    fun LazyItemScope.renderPlaceholderItem(index: Int) {
        // Width goes on the modifier, while height is passed separately because BlockPlaceHolder
        // applies it itself, ahead of its shadow and clip.
        BlockPlaceHolder(
            modifier = Modifier.width(width),
            height = height,
            focused = false,
            shape = shape
        )
    }
}
