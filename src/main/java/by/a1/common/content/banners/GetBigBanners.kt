/*
 * Gives a flow of big banners for one block through DbCache, keyed by the block id. On load it
 * pages through the repository with ApiUtils.loadAll and wraps the items in a BigBannersList;
 * lists with no items come out as null.
 */
package by.a1.common.content.banners

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cache.DbCache
import by.a1.common.content.banners.items.BigBannersList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class GetBigBanners(private val bannersRepository: BannersRepository) {

    operator fun invoke(
        blockId: String
    ): Flow<BigBannersList?> {
        // Periods are in milliseconds: 7 days is 604,800,000 ms and 10 minutes is 600,000 ms.
        return DbCache.getFlow(
            clazz = BigBannersList::class.java,
            id = blockId,
            validPeriodMs = TimeUnit.DAYS.toMillis(7),
            updatePeriodMs = TimeUnit.MINUTES.toMillis(10)
        ) {
            BigBannersList(
                id = it,
                items = ApiUtils.loadAll(PaginationParams()) { params ->
                    bannersRepository.getBigBanners(
                        blockId = it,
                        params = params
                    )
                }
            )
        }.map { list ->
            if (list.items.isEmpty()) {
                // An empty item list maps to null, so collectors never see an empty
                // BigBannersList.
                null
            } else {
                list
            }
        }
    }
}
