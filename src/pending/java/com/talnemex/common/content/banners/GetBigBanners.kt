/*
 * Exposes the big banners of one block as a flow from DbCache, keyed by the block id, which is
 * also passed to the loader as the slug; the loader fetches pages from BannersRepository through
 * ApiUtils.loadAll and wraps the result with the slug in a BigBannersList.
 */
package com.talnemex.common.content.banners

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.cache.DbCache
import com.talnemex.common.content.banners.items.BigBannersList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class GetBigBanners(
    private val bannersRepository: BannersRepository,
) {
    operator fun invoke(blockId: String) = DbCache.getSharedFlow(
        clazz = BigBannersList::class.java,
        apiParams = blockId,
        cacheLiveMs = TimeUnit.HOURS.toMillis(3),
        cacheStaleMs = TimeUnit.DAYS.toMillis(7),
        loadFromApi = { slug ->
            ApiUtils.loadAll(
                paginationParams = PaginationParams(),
                request = { page ->
                    bannersRepository.getBigBanners(slug, page)
                }
            ).let {
                BigBannersList(
                    blockSlug = slug,
                    items = it,
                )
            }
        }
    ).map {
        // A list with no items is emitted as null, so collectors can treat a block without banners
        // as absent.
        if (it.items.isEmpty()) {
            null
        } else {
            it
        }
    }
}
