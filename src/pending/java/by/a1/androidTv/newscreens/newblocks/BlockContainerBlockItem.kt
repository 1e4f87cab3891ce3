/*
 * Renders one card of a block's lazy row from a list that may hold null slots. A card counts as
 * focused only when isBlockFocused reports the block as focused and the index is the selected one.
 * The block's page type decides the continue-watching mode, and the other stored settings pass
 * straight to BlockItem.
 */
package by.a1.androidTv.newscreens.newblocks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.flow.StateFlow
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.features.difflist.WithId

class BlockContainerBlockItem(
    private val items: List<WithId?>,
    private val selectedIndex: Int,
    private val focusState: MutableState<Boolean>,
    private val block: UiBlock,
    private val cardWidth: Float,
    private val cardHeight: Float,
    private val focusFlow: StateFlow<Any?>,
    private val startBrush: Brush,
    private val endBrush: Brush,
    private val showBadge: Boolean,
    private val density: Density,
    private val spacing: Float,
    private val clipToBounds: Boolean,
) {
    @Composable
    fun LazyItemScope.renderBlockItem(index: Int) {
        // This throws if index falls outside items, so the lazy list's item count must match
        // items.size.
        val item = items[index]
        // Example: with the block focused and selectedIndex 2, only the card at index 2 gets
        // focused = true, and every other index gets false.
        val focused = isBlockFocused(focusState) && selectedIndex == index
        // A null slot composes nothing for this index.
        if (item != null) {
            BlockItem(
                modifier = Modifier,
                item = item,
                focused = focused,
                isContinueWatching = (block.pageBlock is PageBlock.ContinueWatching),
                cardWidth = cardWidth,
                cardHeight = cardHeight,
                focusFlow = focusFlow,
                startBrush = startBrush,
                endBrush = endBrush,
                showBadge = showBadge,
                density = density,
                clipToBounds = clipToBounds,
                spacing = spacing
            )
        }
    }
}
