/*
 * Draws a horizontally scrolling row of ten placeholder blocks inside a lazy grid item, spaced by
 * dp12. The row uses the modifier and shape given to the constructor. It is stretched across the
 * full width, and its content padding uses the same dp48Alias value that is passed to
 * ignoreParentHorizontalPadding.
 */
package by.a1.androidTv.newscreens.newcollections.base

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.newscreens.newblocks.BlockPlaceHolder
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.modifier.ignoreParentHorizontalPadding

class CollectionPageLoadingRow(
    private val modifier: Modifier,
    private val width: Dp,
    private val shape: Shape,
) {

    @Composable
    fun LazyGridItemScope.renderLoadingRow() {
        LazyRow(
            modifier = modifier
                .ignoreParentHorizontalPadding(NewDimens.dp48Alias.dp)
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = NewDimens.dp48Alias.dp),
            horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
            verticalAlignment = Alignment.Companion.CenterVertically,
        ) {
            // The count is fixed at ten, whatever the screen width or the real number of cards.
            items(10) {
                // Each block is dp200 wide. The constructor's width property, passed through
                // scale(), sets the block's height, not its width.
                BlockPlaceHolder(
                    modifier = Modifier.Companion
                        .width(NewDimens.dp200)
                        .height(width.scale()),
                    target = NewDimens.dp200,
                    isBanner = false,
                    shape = shape,
                    contentScale = ContentScale.Companion.Crop
                )
            }
        }
    }
}
