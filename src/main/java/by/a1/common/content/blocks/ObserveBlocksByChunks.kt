/*
 * Turns a page's blocks into a flow of loading states, asking for more blocks as the visible index
 * range nears the end of what is loaded. The requested count lives in loadingBlocksCount, which is
 * handed to loadItemsForBlocks. Each repository result is paired with the latest visible range and
 * then either shown or turned into a request for more blocks. A subpages banner and a trailing
 * LoadingItem are added to each shown list. The newest state is cached and sent first to each new
 * collector, and this state is shared by every invoke call on the same instance.
 */
package by.a1.common.content.blocks

import by.a1.common.content.banners.items.BigBannersList
import by.a1.common.content.banners.items.MiddleBannersList
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.features.blocks.SubpagesList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlin.ranges.IntRange

/**
 * Загружает блоки страницы порциями: количество загружаемых блоков увеличивается,
 * пока видимый диапазон приближается к концу уже загруженного контента.
 * */

class ObserveBlocksByChunks(
    private val loadItemsForBlocks: GetBlocksWithItemsForPage,
    private val visibleIndexRangeFlow: StateFlow<IntRange?>,
    private val isBannerBeforePages: Boolean = false,
) {

    /**
     * Once true, results are paired with a null range, so scrolling no longer drives loading and
     * each result is shown as it is.
     */
    private var isAllLoaded: Boolean = false
    private var lastResult: BlocksLoadingState? = null
    /**
     * Number of blocks requested; it starts at 0, is raised only in the map below, and never
     * exceeds the result size.
     */
    private val loadingBlocksCount: MutableStateFlow<Int> = MutableStateFlow(0)

    operator fun invoke(
        params: PageItem.Blocks
    ): Flow<BlocksLoadingState> {
        val blocks = params.blocks.mapNotNull { it.toPageBlock() }
        val chunksFlow =
            loadItemsForBlocks(blocks, loadingBlocksCount)
                .transformLatest { chunksFromRepo ->

                    val initialValue =
                        when {
                            // transformLatest drops the previous inner flow whenever a new
                            // repository result arrives.
                            isAllLoaded -> flowOf(chunksFromRepo to null)
                            else -> visibleIndexRangeFlow.map { chunksFromRepo to it }
                        }

                    emitAll(initialValue)
                }

        return chunksFlow
            .map { (blocksResult, visibleRange) ->
                val blocksCountFromResult = loadingBlocksCount.value
                // null означает, что блок из запрошенной порции ещё не загружен
                val blocksPresent = blocksResult.subList(0, blocksCountFromResult).contains(null)

                // A null range shows the result as it is. A pending block in the requested portion
                // gives null, which filterNotNull drops. Otherwise the code decides whether to
                // show the list or to ask for more.
                val blocksList =
                    if (visibleRange == null) {
                        blocksResult.blocksResultToList()
                    } else if (!blocksPresent) {
                        // isAllLoaded is set only here, once the requested count reaches the
                        // number of parsed blocks.
                        isAllLoaded = loadingBlocksCount.value == blocks.size
                        val lastVisibleIndex = visibleRange.last
                        val visibleRangeFirst = visibleRange.first

                        // With a range of 5..9 the reserve is 3, and 9 + 3 = 12 > 10 loaded items,
                        // so 3 more blocks are requested. A range starting at 0 reserves only 1.
                        val reserve =
                            if (!visibleRange.isEmpty() && visibleRangeFirst > 0) 3 else 1
                        // An empty last entry also forces another request, even if the range is
                        // far from the end.
                        val isEmpty = blocksResult.lastOrNull()?.isEmpty() ?: false
                        val newList = blocksResult.blocksResultToList()
                        val needToLoadMore = lastVisibleIndex + reserve > newList.size
                        if (!isAllLoaded && (isEmpty || needToLoadMore)) {
                            val newSize = reserve + loadingBlocksCount.value
                            // Raising the shared count asks for more blocks; returning null holds
                            // back this result.
                            loadingBlocksCount.value =
                                newSize.coerceAtMost(maximumValue = blocksResult.size)
                            null
                        } else {
                            newList
                        }
                    } else {
                        null
                    }

                blocksList
            }
            .filterNotNull()
            .map { messageLists ->
                val pagesPromoBanner =
                    params.subpages.takeIf { it.isNotEmpty() }?.let {
                        SubpagesList(it)
                    }
                val byMessageList =
                    if (pagesPromoBanner != null) {
                        // The banner goes first, unless isBannerBeforePages is set and the list
                        // starts with a middle or big banner list; then it goes right after it.
                        val indexToInsert =
                            when {
                                !isBannerBeforePages -> 0
                                messageLists.getOrNull(0) is MiddleBannersList -> 1
                                messageLists.getOrNull(0) is BigBannersList -> 1
                                else -> 0
                            }
                        messageLists
                            .toMutableList()
                            .apply { add(index = indexToInsert, element = pagesPromoBanner) }
                    } else {
                        messageLists
                    }

                // Adding null and then filtering drops the placeholder once everything is loaded.
                val pageLoader =
                    if (isAllLoaded) {
                        null
                    } else {
                        LoadingItem
                    }
                BlocksLoadingState(
                    blocksWithItems = byMessageList.plus(pageLoader).filterNotNull(),
                    isAllLoaded = isAllLoaded
                )
            }
            .onEach { lastResult = it }
            .onStart {
                // A local copy lets the mutable property be smart-cast before it is emitted.
                val lastResult = lastResult
                if (lastResult != null) {
                    emit(lastResult)
                }
            }
    }
}
