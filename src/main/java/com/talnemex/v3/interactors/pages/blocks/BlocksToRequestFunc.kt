package com.talnemex.v3.interactors.pages.blocks

import com.talnemex.v3.items.PageBlockItem
import rx.functions.Func1

/**
 * The supported blocks up to the loaded count plus one more chunk.
 */
internal class BlocksToRequestFunc(
        private val blocks: List<PageBlockItem>
) : Func1<Int, List<PageBlockItem>> {
    override fun call(loadedUpTo: Int): List<PageBlockItem> =
            blocks.take(loadedUpTo + IncrementalLoadingOnScrollPositionInteractor.ITEMS_CHUNK_TO_LOAD)
}
