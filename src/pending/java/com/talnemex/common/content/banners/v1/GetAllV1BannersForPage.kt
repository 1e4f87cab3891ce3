/*
 * Streams the banners of one page through DbCache, keyed by the page id, with one-hour and
 * seven-day timeouts; the loader fetches all V1 banner pages through ApiUtils.loadAll.
 */
package com.talnemex.common.content.banners.v1

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.cache.DbCache
import com.talnemex.common.content.banners.BannersRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class GetAllV1BannersForPage(private val bannersRepository: BannersRepository) {
    operator fun invoke(pageId: String): Flow<BannersV1List?> = DbCache.getFlow(
        cls = BannersV1List::class.java,
        cacheid = pageId,
        timeout = TimeUnit.HOURS.toMillis(1),
        forceUpdateTimeout = TimeUnit.DAYS.toMillis(7),
    ) { id ->
        val items = ApiUtils.loadAll(PaginationParams()) { bannersRepository.getBannersV1(id, it) }
        // An empty list is built here too; the map after the cache call turns it into null for
        // collectors.
        BannersV1List(id, items)
    }.map { v1BannerList -> v1BannerList.takeIf { it.items.isNotEmpty() } }
}
