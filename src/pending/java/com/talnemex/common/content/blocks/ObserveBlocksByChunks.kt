/*
 * Builds a growing stream of loading states for a page's blocks as the visible range moves. The
 * loader gets the shared loadingBlocksCount flow, and each list it emits is paired with the latest
 * visible range until everything is loaded. When the range nears the end of the converted list,
 * the count is raised and nothing is emitted until those blocks arrive. Subpages and a trailing
 * loading marker are then added.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.banners.items.BigBannersList
import com.talnemex.common.content.banners.items.MiddleBannersList
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.features.blocks.SubpagesList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class ObserveBlocksByChunks(
    private val loadItemsForBlocks: GetBlocksWithItemsForPage,
    private val visibleIndexRangeFlow: StateFlow<IntRange?>,
    private val isBannerBeforePages: Boolean = false,
) {
    /**
     * Number of leading blocks the loader is asked to fill; raising it requests more.
     */
    private val loadingBlocksCount = MutableStateFlow(0)
    /**
     * Once true, later lists are no longer paired with the visible range, so range changes stop
     * requesting blocks.
     */
    private var isAllLoaded = false

    /**
     * Replayed at the start of each new collection, so a new collector first receives the previous
     * state.
     */
    private var lastResult: BlocksLoadingState? = null

    operator fun invoke(params: PageItem.Blocks): Flow<BlocksLoadingState> =
        loadItemsForBlocks(params.blocks, loadingBlocksCount)
            .flatMapLatest { blocksList ->
                if (isAllLoaded) {
                    flowOf(blocksList to null)
                } else {
                    visibleIndexRangeFlow.map { blocksList to it }
                }
            }
            .map { (blocksList, range) ->
                val hasLoadingBlocks = blocksList.subList(0, loadingBlocksCount.value).contains(null)

                if (range == null) {
                    blocksResultToList(blocksList)
                } else if (!hasLoadingBlocks) {
                    isAllLoaded = loadingBlocksCount.value == params.blocks.size
                    // At the top (range empty or starting at index 0) grow by one block, otherwise
                    // by three.
                    val incrementalLimit = if (range.isEmpty() || range.first <= 0) 1 else 3
                    val isFirstItemLoading = blocksList.firstOrNull()?.isEmpty() ?: false
                    val blocksListConverted = blocksResultToList(blocksList)

                    // Example: range 2..5 with 7 converted items gives 5 + 3 = 8 > 7, so more
                    // blocks are requested instead.
                    if (isAllLoaded || !isFirstItemLoading && range.last + incrementalLimit <= blocksListConverted.size) {
                        blocksListConverted
                    } else {
                        // Request more blocks; the result is emitted once they are loaded
                        val nextCount = minOf(blocksList.size, loadingBlocksCount.value + incrementalLimit)
                        // Clamped to the list size, which keeps the subList call above within
                        // bounds.
                        loadingBlocksCount.value = nextCount
                        null
                    }
                } else {
                    null
                }
            }
            .filterNotNull()
            .map { blocksList ->
                val subpagesList = params.subpages
                    .takeIf { it.isNotEmpty() }
                    ?.let { SubpagesList(it) }

                val withSubpages = if (subpagesList != null) {
                    val first = blocksList.getOrNull(0)
                    val hasBigBannerOrMiddle = first is BigBannersList || first is MiddleBannersList
                    blocksList.toMutableList().apply {
                        // After a leading big or middle banner when isBannerBeforePages is set,
                        // otherwise at the front.
                        add(if (hasBigBannerOrMiddle && isBannerBeforePages) 1 else 0, subpagesList)
                    }
                } else {
                    blocksList
                }

                // LoadingItem is appended only while blocks remain to load.
                BlocksLoadingState(
                    blocks = listOfNotNull(*withSubpages.toTypedArray(), if (!isAllLoaded) LoadingItem else null),
                    isAllLoaded = isAllLoaded
                )
            }
            .onEach { lastResult = it }
            .onStart { lastResult?.also { emit(it) } }
}
