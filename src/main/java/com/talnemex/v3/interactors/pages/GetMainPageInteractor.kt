/*
 * Picks the main page from the cached pages: the first blocks page whose info marks it as index
 * page, otherwise the first page in the list.
 */
package com.talnemex.v3.interactors.pages

import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.content.pages.dtos.PageItem

import rx.Single

class GetMainPageInteractor : SingleInteractor<PageItem, NoParams> {
    /**
     * On an empty list, first() throws, so the Single fails with NoSuchElementException.
     */
    override fun interact(params: NoParams): Single<PageItem> = ApiDefinedPagesCache.get().map { pages ->
        pages.firstOrNull { it is PageItem.Blocks && it.info.indexPage } ?: pages.first()
    }
}
