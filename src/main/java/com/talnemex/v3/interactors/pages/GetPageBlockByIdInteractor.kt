/*
 * Finds a block by id across the blocks of every blocks page, in list order; other page types are
 * skipped, and null comes back when nothing matches.
 */
package com.talnemex.v3.interactors.pages

import com.talnemex.cache.ApiDefinedPagesCache
import by.a1.common.content.pages.dtos.PageBlockItem
import by.a1.common.content.pages.dtos.PageItem

import rx.Single

/**
 * The page source can be swapped; by default it reads ApiDefinedPagesCache.
 */
class GetPageBlockByIdInteractor(
        private val getMenuPages: () -> Single<List<PageItem>> = { ApiDefinedPagesCache.get() }
) {
    fun getPageBlock(params: String): Single<PageBlockItem?> = getMenuPages.invoke().map { pageItems ->
        pageItems.filterIsInstance<PageItem.Blocks>()
                .flatMap { it.blocks }
                .firstOrNull { it.id == params }
    }
}
