/*
 * Loads a set number of chunks in parallel, shows them as one list, and only then hands further
 * paging to an incremental loader whose offsets begin right after those chunks. The flow from
 * invoke loads the initial chunks when none are cached and emits them alone. The first scroll near
 * the end, when more items exist, flips a state flag that switches the flow to the incremental
 * loader. Later scrolls go straight to that loader.
 */
package by.a1.common.content

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.emptyChunk
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class ObserveItemsListStateWithInitialChunks<TParams : Any, TItem>(
    private val loadItemsInteractor: suspend (TParams) -> ItemsChunk<out TParams, out TItem>,
    val firstNextChunkParams: TParams,
    private val firstChunksToLoad: Int = 1,
    private val getParamsByOffsetIndex: (TParams, Int) -> TParams
) : CanHandleScrollNearToEnd {
    private var loadedChunk: ItemsChunk<out TParams, out TItem>? = null
    private var loadedChunkCount = 0
    val loadedChunks: Int
        get() = loadedChunkCount + observeItemsListStateLoading.loadedChunks

    /**
     * Starts at the offset equal to firstChunksToLoad, so with 3 initial chunks (offsets 0, 1, 2)
     * incremental loading begins at offset 3.
     */
    private var observeItemsListStateLoading: ObserveItemsListStateLoading<TParams, TItem> =
        ObserveItemsListStateLoading(
            loadItemsInteractor = loadItemsInteractor,
            firstChunkParams = getParamsByOffsetIndex(firstNextChunkParams, firstChunksToLoad)
        )

    private var hasMoreItems = false
    private val isInitialChunksLoadedStateFlow = stateFlow(false)

    operator fun invoke(): Flow<ItemsListState<TItem>> {
        // Nothing passes the filter while the flag is false, so the incremental loader is not
        // subscribed before the first qualifying scroll.
        return isInitialChunksLoadedStateFlow
            .filter { it }
            .flatMapLatest {
                observeItemsListStateLoading()
            }
            .map {
                val initialItems = loadedChunk?.items ?: emptyList()
                // The cached initial items are prepended to every incremental state.
                it.copy(items = initialItems + it.items)
            }.onStart {
                // The initial chunks are shown on their own until further loading is requested
                if (loadedChunk == null) {
                    loadFirstChunks()
                }
                if (!isInitialChunksLoadedStateFlow.value) {
                    emit(
                        ItemsListState(
                            items = loadedChunk?.items ?: return@onStart,
                            hasBuffering = false
                        )
                    )
                }
            }
    }

    /**
     * All offsets are requested concurrently, and awaitAll keeps their results in offset order for
     * the fold.
     */
    private suspend fun loadFirstChunks() = coroutineScope {
        val loadedChunkList =
            (0 until firstChunksToLoad).map {
                getParamsByOffsetIndex(firstNextChunkParams, it)
            }.map {
                async {
                    loadItemsInteractor(it)
                }
            }.awaitAll()
        loadedChunk = loadedChunkList.fold(emptyChunk(), { accumulator, chunk ->
            if (chunk.items.isNotEmpty()) {
                // A chunk is counted only when it returned items.
                loadedChunkCount = loadedChunks + 1
            }
            ItemsChunk.combine(accumulator, chunk)
        })
        // Only the last chunk's next params decide whether more items exist.
        if (loadedChunkList.lastOrNull()?.nextChunkParams != null) {
            hasMoreItems = true
        }
    }

    override fun handleScrollNearToEnd() {
        if (hasMoreItems) {
            if (isInitialChunksLoadedStateFlow.value) {
                observeItemsListStateLoading.handleScrollNearToEnd()
            } else {
                // The first qualifying scroll only switches the flow to incremental loading and
                // does not request a chunk itself.
                isInitialChunksLoadedStateFlow.tryEmit(true)
            }
        }
    }

    fun hasCachedItems(): Boolean = loadedChunk?.items.orEmpty().isNotEmpty()
}
