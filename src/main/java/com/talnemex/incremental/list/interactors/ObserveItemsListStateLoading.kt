/*
 * Loads a list in chunks on demand and exposes it as a flow of states that pair the items gathered
 * so far with a loading flag. Scroll callbacks push the current chunk's next or previous params
 * into shared flows. Each direction keeps only params that still match the gathered chunk and
 * drops repeats. It then runs the loader, letting a newer request cancel an older one, and merges
 * the result at the end or the start. The two loading flags are combined into one state, with
 * cached items shown while the first page loads.
 */
package com.talnemex.incremental.list.interactors

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

class ObserveItemsListStateLoading<TParams : Any, TItem>(
    private val loadItemsInteractor: suspend (TParams) -> ItemsChunk<TParams, TItem>,
    val firstNextChunkParams: TParams,
    firstPrevChunkParams: TParams? = null,
    val cachedItems: suspend (TParams) -> List<TItem>? = { null },
) : CanHandleScrollNearToEnd, CanHandleScrollNearToStart {

    // Counts every saved chunk from either direction; only this class changes it.
    var loadedChunks = 0
        private set

    // With one buffer slot and DROP_LATEST, a request that arrives while the slot is still full is
    // dropped rather than queued.
    private val loadNextChunkFlow = MutableSharedFlow<TParams>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    private val loadPrevChunkFlow = MutableSharedFlow<TParams>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    // Checks the chunk gathered so far, not the cachedItems lambda.
    fun hasCachedItems(): Boolean =
        loadedChunk.items.isNotEmpty()

    // Starts empty with the first params, so the first next request passes isNextChunkParams; each
    // save replaces it whole.
    private var loadedChunk = ItemsChunk(
        emptyList<TItem>(),
        nextChunkParams = firstNextChunkParams,
        prevChunkParams = firstPrevChunkParams
    )

    operator fun invoke(): Flow<ItemsListState<TItem>> =
        combine(
            interactLoadNext(),
            interactLoadPrev()
        ) { isLoadingNext, isLoadingPrev ->
            val cachedItems =
                if (loadedChunk.items.isEmpty() && isLoadingNext)
                    // Runs only while nothing is loaded and a next load is in progress. At start,
                    // the next flow emits true with empty items, so the lambda's list is shown
                    // until the first chunk arrives.
                    cachedItems(firstNextChunkParams)
                else
                    null

            ItemsListState(
                items = cachedItems ?: loadedChunk.items,
                isLoading = isLoadingNext || isLoadingPrev,
            )
        }.onStart {
            // When chunks already exist, a new collector gets them at once instead of waiting for
            // both combined flows to emit.
            if (loadedChunk.items.isNotEmpty())
                emit(
                    ItemsListState(
                        items = loadedChunk.items,
                        isLoading = false,
                    )
                )
        }

    override fun handleScrollNearToEnd() {
        // Does nothing once the gathered chunk has no next params.
        loadedChunk.nextChunkParams?.let { loadNextChunkFlow.tryEmit(it) }
    }

    override fun handleScrollNearToStart() {
        loadedChunk.prevChunkParams?.let { loadPrevChunkFlow.tryEmit(it) }
    }

    private fun interactLoadNext(): Flow<Boolean> =
        observeNextParamsToLoad()
            .transformLatest { paramsToLoad ->
                emitAll(
                    flow { emit(loadItemsInteractor(paramsToLoad)) }
                        .map {
                            // Merges before emitting false, so the state that clears the flag
                            // already holds the new items.
                            saveNext(it)
                            false
                        }
                        .onStart { emit(true) }
                )
            }

    // The trailing onStart(false) gives combine a first value; without it no state would appear
    // until a previous load was requested.
    private fun interactLoadPrev(): Flow<Boolean> =
        observePrevParamsToLoad()
            .transformLatest { paramsToLoad ->
                emitAll(
                    flow { emit(loadItemsInteractor(paramsToLoad)) }
                        .map {
                            savePrevious(it)
                            false
                        }
                        .onStart { emit(true) }
                )
            }
            .onStart { emit(false) }

    // Synchronized because both load flows replace the same field; the new chunk is placed before
    // the gathered items.
    @Synchronized
    internal fun savePrevious(chunk: ItemsChunk<TParams, TItem>) {
        loadedChunks += 1
        loadedChunk = ItemsChunk.combine(chunk, loadedChunk)
    }

    @Synchronized
    internal fun saveNext(chunk: ItemsChunk<TParams, TItem>) {
        loadedChunks += 1
        loadedChunk = ItemsChunk.combine(loadedChunk, chunk)
    }

    private fun observePrevParamsToLoad(): Flow<TParams> =
        loadPrevChunkFlow
            .filter { isPrevChunkParams(it) }
            .distinctUntilChanged()

    // The first params are emitted at start, so the first page loads without any scroll.
    private fun observeNextParamsToLoad(): Flow<TParams> =
        loadNextChunkFlow
            .onStart { emit(firstNextChunkParams) }
            .filter { isNextChunkParams(it) }
            .distinctUntilChanged()

    // Compares against the current params, so a request for a chunk that is already merged is
    // filtered out.
    private fun isPrevChunkParams(prevChunkParams: TParams?) =
        prevChunkParams == loadedChunk.prevChunkParams

    private fun isNextChunkParams(nextChunkParams: TParams?) =
        nextChunkParams == loadedChunk.nextChunkParams
}
