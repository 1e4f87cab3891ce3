/*
 * Turns a shared count of blocks to load into a combined flow of block contents in block order.
 * Each block turns the count into an on/off signal with LoadingBlockCollector and loads its
 * content once its index falls below the count.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.pages.dtos.PageBlockItem
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.utils.Log

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

@OptIn(ExperimentalCoroutinesApi::class)
internal class FlatMapLatestBlocks(val blocks: List<PageBlockItem>, val loadingBlocksCount: Flow<Int>, val page: GetBlocksWithItemsForPage) {
    suspend operator fun invoke(value: ProfileItem): Flow<List<Any?>> {
        val myFlows = blocks
            .mapIndexed { index, block ->
                fun loadWithInit(shouldLoad: Boolean): Flow<List<Any?>?> {
                    // Blocks not yet reached emit null, so the combined list still keeps a slot
                    // for every block.
                    if (!shouldLoad) return flowOf(null)
                    // A throw from loadBlock itself is logged and replaced by one empty list, so
                    // one failing block does not stop the others.
                    return runCatching {
                        page.loadBlock(block.type)
                    }.onFailure {
                        Log.error { "loadBlock err: $it" }
                    }.getOrDefault(flowOf(emptyList()))
                }
                // true once the loading count has passed this block's index
                flow { loadingBlocksCount.collect(LoadingBlockCollector(this, index)) }
                    .distinctUntilChanged()
                    .flatMapLatest {
                        // When the signal changes, flatMapLatest cancels the previous block flow
                        // before starting the new one.
                        loadWithInit(it)
                    }
            }
        // An empty block list emits one empty list directly instead of combining no flows.
        val allFlow = if (myFlows.isEmpty()) flowOf(emptyList()) else myFlows
            .toTypedArray()
            .let {
                combine(*it) {
                    it.asList()
                }
            }
        return allFlow
    }
}
