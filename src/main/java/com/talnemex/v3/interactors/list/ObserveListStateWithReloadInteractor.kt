/*
 * Turns chunk loads into a stream of whole-list states, and can later reload as many items as were
 * shown. Requested params go from loadNextSubject through a filter that passes only the params
 * loadedChunk expects next. switchMap then runs loadChunk, which merges each loaded chunk into
 * loadedChunk. lastState, loadedChunk and reloadUpTo are shared by the stream, reloadChunks and
 * handleScrollNearToEnd.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.Log
import rx.Observable
import rx.subjects.PublishSubject

class ObserveListStateWithReloadInteractor<TParams, TItem>(
    loadItemsInteractor: SingleInteractor<ItemsChunk<TParams, TItem>, in TParams>,
    private val firstChunkParams: TParams
) : ObservableInteractor<ItemsListState<TItem>, NoParams>, CanHandleScrollNearToEnd {
    private val loadItemsInteractor = loadItemsInteractor

    private val loadNextSubject = PublishSubject.create<TParams>()

    private var loadedChunk: ItemsChunk<out TParams, out TItem> = ItemsChunk(emptyList(), firstChunkParams)

    /**
     * Last emitted state; interact starts with it, and reloadChunks reads its size.
     */
    private var lastState: ItemsListState<TItem> = ItemsListState.empty()

    // Item count to restore on reload; while fewer items are loaded, next chunks are loaded right away
    private var reloadUpTo = 0

    private fun isNeedLoadNextChunk(): Boolean {
        val isNeedLoadNext = loadedChunk.items.size < reloadUpTo
        Log.d(this, "isNeedLoadNextChunk result=$isNeedLoadNext")
        return isNeedLoadNext
    }

    /**
     * Returns false and requests nothing when no items were shown. Otherwise it resets loadedChunk
     * to an empty chunk whose next params are firstChunkParams, so the filter accepts them. With
     * 45 items shown and 20 per chunk, it loads 20, 40 and then 60 items before emitting once.
     */
    fun reloadChunks(): Boolean {
        reloadUpTo = lastState.items.size
        Log.d(this, "reloadChunks reloading to index $reloadUpTo")
        if (reloadUpTo <= 0) return false

        firstChunkParams?.let {
            loadedChunk = ItemsChunk(emptyList(), it)
            Log.d(this, "loadedChunk.nextChunkParams=${loadedChunk.nextChunkParams}")
            loadNextSubject.onNext(it)
        }
        return true
    }

    override fun interact(params: NoParams): Observable<ItemsListState<TItem>> {
        return observeParamsToLoad()
            .switchMap {
                // During a reload, the first state keeps isLoading false; the loaded state then
                // clears reloadUpTo.
                loadChunk(it)
                    .doOnNext { reloadUpTo = 0 }
                    .startWith(lastState.copy(isLoading = reloadUpTo == 0))
            }
            .startWith(lastState)
            .doOnNext { lastState = it }
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadChunk(paramsToLoad: TParams): Observable<ItemsListState<TItem>> {
        return loadItemsInteractor.interact(paramsToLoad)
            .toObservable()
            .map {
                loadedChunk = ItemsChunk.combine(loadedChunk, it)
                Log.d(this, "loaded chunk size=${loadedChunk.items.size}")
                it
            }
            .flatMap {
                val nextChunkParams = it.nextChunkParams?.takeIf {
                    // If we are in the state of list recovery then load even if there is no loading indicator which can start loading the next page
                    isNeedLoadNextChunk()
                }
                if (nextChunkParams != null) {
                    loadChunk(nextChunkParams)
                } else {
                    Observable.just(it)
                }
            }
            .map {
                // Nested loads end here too, so each emission carries all of loadedChunk, not just
                // the latest chunk.
                ItemsListState(
                    items = loadedChunk.items,
                    isLoading = false
                )
            }
    }

    /**
     * Params for a chunk already loaded or skipped are dropped; onBackpressureLatest keeps only
     * the newest pending request.
     */
    private fun observeParamsToLoad(): Observable<TParams> {
        return loadNextSubject
            .onBackpressureLatest()
            .startWith(firstChunkParams)
            .filter { it == loadedChunk.nextChunkParams }
    }

    override fun handleScrollNearToEnd() {
        loadedChunk.nextChunkParams?.let {
            loadNextSubject.onNext(it)
        }
    }
}
