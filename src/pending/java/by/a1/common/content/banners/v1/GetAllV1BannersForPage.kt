/*
 * Provides a page's banners as a flow backed by DbCache. Its loader pages through all banners via
 * ApiUtils.loadAll and wraps them in a BannersV1List keyed by page id.
 */
package by.a1.common.content.banners.v1

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cache.DbCache
import by.a1.common.content.banners.BannersRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class GetAllV1BannersForPage(private val bannersRepository: BannersRepository) {

    /**
     * An empty list is mapped to null, so collectors see null when the page has no banners.
     */
    operator fun invoke(pageId: String): Flow<BannersV1List?> =
        DbCache.getFlow(
            id = pageId,
            type = BannersV1List::class.java,
            readThresholdMs = TimeUnit.HOURS.toMillis(1),
            hardExpirationIntervalMs = TimeUnit.DAYS.toMillis(7)
        ) { id ->
            val items = ApiUtils.loadAll(PaginationParams()) {
                bannersRepository.getBannersV1(
                    pageId = id,
                    params = it
                )
            }

            BannersV1List(
                pageId = id,
                items = items
            )
        }.map { it.takeIf { it.items.isNotEmpty() } }
}
