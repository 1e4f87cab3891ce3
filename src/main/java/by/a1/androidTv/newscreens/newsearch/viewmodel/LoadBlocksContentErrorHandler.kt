package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import kotlinx.coroutines.flow.FlowCollector

class LoadBlocksContentErrorHandler(private val block: UiBlock) {
    // On failure the block is still emitted, with no content
    suspend operator fun invoke(
        collector: FlowCollector<Pair<UiBlock, List<Any>>>,
        e: Throwable
    ) {
        // The error is swallowed, so the flow completes normally and this block still gets marked
        // loaded.
        collector.emit(Pair(block, emptyList()))
    }
}
