package com.talnemex.v3.interactors.pages.blocks

import com.talnemex.v3.items.PageBlockItem
import com.talnemex.v3.items.PageItem
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.Log
import rx.Observable
import rx.functions.Func1

/**
 * Loads the page with the requested blocks through the wrapped interactor; the first result marks
 * them loaded.
 */
internal class LoadNextBlocksFunc(
        private val interactor: IncrementalLoadingOnScrollPositionInteractor<out ObservableInteractor<List<Any>, in PageItem.Blocks>>,
        private val page: PageItem.Blocks,
        private val blocks: List<PageBlockItem>
) : Func1<List<PageBlockItem>, Observable<List<Any>>> {
    override fun call(blocksToRequest: List<PageBlockItem>): Observable<List<Any>> {
        val nextLoadUpTo = blocksToRequest.size
        Log.d(interactor, StartLoadingLog(nextLoadUpTo))
        return interactor.getOrCreateWrappedInteractor()
                .interact(page.copy(blocks = blocksToRequest))
                .doOnNext(LoadCompletedAction<Any>(interactor, nextLoadUpTo))
    }
}
