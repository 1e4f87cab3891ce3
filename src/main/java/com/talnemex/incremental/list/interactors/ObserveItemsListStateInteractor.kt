/*
 * Builds a growing list from chunks and publishes it as ItemsListState. The first chunk loads on
 * subscription, and later ones load when handleScrollNearToEnd sends the next chunk's params.
 * loadedChunk accumulates the items and decides which params are accepted.
 */
package com.talnemex.incremental.list.interactors

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Observable
import rx.subjects.PublishSubject

class ObserveItemsListStateInteractor<TParams, TItem>(
        private val loadItemsInteractor: SingleInteractor<ItemsChunk<TParams, TItem>, TParams>,
        private val firstChunkParams: TParams
) : ObservableInteractor<ItemsListState<TItem>, NoParams>, CanHandleScrollNearToEnd {
    private val loadNextSubject = PublishSubject.create<TParams>()

    /**
     * Its next params start as firstChunkParams, so the initial request passes the filter.
     */
    private var loadedChunk = ItemsChunk<TParams, TItem>(emptyList(), firstChunkParams)
    private var lastState = ItemsListState.empty<TItem>()

    /**
     * switchMap drops a load still in flight when newer params pass. startWith replays the state
     * cached when interact is called.
     */
    override fun interact(params: NoParams): Observable<ItemsListState<TItem>> = observeParamsToLoad()
            .switchMap { chunkParams ->
                loadItemsInteractor.interact(chunkParams)
                        .map { chunk ->
                            // Appends the loaded chunk to the already loaded items
                            loadedChunk = ItemsChunk.combine(loadedChunk, chunk)
                            ItemsListState(loadedChunk.items, false)
                        }
                        .toObservable()
            }
            .startWith(lastState)
            .doOnNext { lastState = it }

    private fun observeParamsToLoad(): Observable<TParams> = loadNextSubject
            .onBackpressureLatest()
            .startWith(firstChunkParams)
            .filter { isNextChunkParams(it) }
            .distinctUntilChanged()

    private fun isNextChunkParams(params: TParams) = params == loadedChunk.nextChunkParams

    override fun handleScrollNearToEnd() {
        // Null next params mean no more chunks, so nothing is sent.
        loadedChunk.nextChunkParams?.let { loadNextSubject.onNext(it) }
    }
}
