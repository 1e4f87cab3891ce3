/*
 * Looks up the first page, in list order, whose slug or id equals the given string, or null when
 * none matches.
 */
package com.talnemex.v3.interactors.pages

import com.talnemex.cache.ApiDefinedPagesCache
import by.a1.common.content.pages.dtos.PageItem

import rx.Single

class GetPageBySlugOrIdInteractor(
        private val getMenuPages: () -> Single<List<PageItem>> = { ApiDefinedPagesCache.get() }
) {
    fun getPage(params: String): Single<PageItem?> = getMenuPages.invoke().map { pageItems ->
        pageItems.firstOrNull { it.info.slug == params || it.id == params }
    }
}
