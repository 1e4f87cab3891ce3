/*
 * Loads every block concurrently, one async per block in the caller's scope, and returns copies in
 * input order, each marked as loaded.
 */
package by.a1.androidTv.newscreens.actor.detail.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiBlockState
import by.a1.androidTv.newscreens.newblocks.data.toContentRow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Loads each block's content row in parallel and returns the blocks marked as loaded.
 */
internal suspend fun CoroutineScope.loadedBlocks(
    blocks: List<UiBlock>,
    model: ActorDetailsScreenViewModel
): List<UiBlock> {
    // awaitAll keeps the input order and rethrows the first failure among the loads.
    return blocks
        .map { uiBlock ->
            async {
                // Only the first emission is used; within it the first element that converts to a
                // non-null content row wins, otherwise contentRow stays null.
                val row = model.blocksWithItemsUseCase.loadBlock(uiBlock.pageBlock)
                    .map { it.firstNotNullOfOrNull { row -> row?.toContentRow() } }
                    .first()

                uiBlock.copy(
                    contentRow = row,
                    state = UiBlockState.LOADED
                )
            }
        }
        .awaitAll()
}
