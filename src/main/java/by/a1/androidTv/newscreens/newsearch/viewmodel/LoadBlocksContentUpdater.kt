/*
 * Writes each arriving block row into the view model's state. It finds the matching block by id
 * and marks it loaded.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiBlockState
import by.a1.androidTv.newscreens.newblocks.data.UiContentRow
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class LoadBlocksContentUpdater(private val viewModel: SearchViewModel) :
    FlowCollector<Pair<UiBlock, UiContentRow?>> {
    override suspend fun emit(value: Pair<UiBlock, UiContentRow?>) {
        updateBlockRow(value)
    }

    private suspend fun updateBlockRow(value: Pair<UiBlock, UiContentRow?>) {
        val block = value.first
        val rows = value.second
        // update retries this lambda if another block's write changes the state first, so
        // concurrent writes are not lost.
        viewModel.stateFlow.update { state ->
            val updated = state.blocks.toMutableList()
            val index = updated.indexOfFirst { it.id == block.id }

            // An unknown block id leaves the list unchanged, but page loading still turns off.
            if (index >= 0) {
                updated[index] = updated[index].copy(
                    contentRow = rows,
                    state = UiBlockState.LOADED
                )
            }

            // The first row to arrive clears isPageLoading, even while other blocks are still
            // loading.
            state.copy(isPageLoading = false, blocks = updated.toPersistentList())
        }
    }
}
