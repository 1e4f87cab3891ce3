/*
 * Wraps a fixed block list in a cold flow that emits it once per collection.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private fun uiBlocksFlow(
    uiBlocks: List<UiBlock>,
): Flow<List<UiBlock>> = flow {
    emit(uiBlocks)
}
