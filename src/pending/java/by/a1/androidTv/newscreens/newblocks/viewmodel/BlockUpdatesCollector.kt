package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiBlockState
import by.a1.androidTv.newscreens.newblocks.data.UiContentRow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.update

/**
 * Reads loaded blocks from [updateChannel], drains whatever is already queued into one batch
 * and marks every block of the batch as loaded in the page state with a single update.
 */
internal suspend fun BlockPageViewModel.collectBlockUpdates(updateChannel: Channel<Pair<UiBlock, UiContentRow?>>) {
    val batch = mutableListOf<Pair<UiBlock, UiContentRow?>>()
    // The loop suspends until an item arrives and ends only when the channel is closed.
    for (item in updateChannel) {
        batch.add(item)
        // Drain everything already queued without suspending, so a burst of loaded blocks costs
        // one state update instead of one per block.
        var next = updateChannel.tryReceive().getOrNull()
        while (next != null) {
            batch.add(next)
            next = updateChannel.tryReceive().getOrNull()
        }

        _pageState.update { state ->
            val blocks = state.blocks.builder()
            for ((block, row) in batch) {
                // Batch items whose id is no longer in the page state are skipped.
                val idx = blocks.indexOfFirst { it.id == block.id }
                if (idx >= 0) {
                    blocks[idx] = blocks[idx].copy(
                        slug = block.slug,
                        contentRow = row,
                        state = UiBlockState.LOADED
                    )
                }
            }
            state.copy(blocks = blocks.build())
        }
        // Cleared so the next batch does not apply these items again.
        batch.clear()
    }
}
