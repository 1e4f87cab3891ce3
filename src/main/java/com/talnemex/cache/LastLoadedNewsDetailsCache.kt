package com.talnemex.cache

import by.a1.common.content.news.NewsDetailsItem
import com.talnemex.api.rest
import rx.Single

object LastLoadedNewsDetailsCache : LastLoadedItemCache<NewsDetailsItem, String>() {
    override fun load(id: String): Single<NewsDetailsItem> =
        rest.news(id).map { NewsDetailsItem.fromDto(it.data) }
}
