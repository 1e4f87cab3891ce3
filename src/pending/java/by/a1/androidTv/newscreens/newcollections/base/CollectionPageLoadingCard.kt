/*
 * Draws one placeholder block with the configured width, height and shape inside a lazy grid item.
 */
package by.a1.androidTv.newscreens.newcollections.base

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.newscreens.newblocks.BlockPlaceHolder

class CollectionPageLoadingCard(
    private val width: Dp,
    private val height: Dp,
    private val shape: Shape,
) {

    /**
     * Being an extension on LazyGridItemScope, this can only be called from within a grid item's
     * content.
     */
    @Composable
    fun LazyGridItemScope.renderPlaceholderCard(index: Int) {
        val modifier = Modifier
            .width(width)
            .height(height)

        // The configured width also serves as the placeholder's target size. The banner flag is
        // off and Crop scaling is fixed, so only the size and shape vary between instances.
        BlockPlaceHolder(
            modifier = modifier,
            target = width,
            isBanner = false,
            shape = shape,
            contentScale = ContentScale.Companion.Crop
        )
    }
}
