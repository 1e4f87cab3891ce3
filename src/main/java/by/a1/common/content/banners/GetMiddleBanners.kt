/*
 * Gives a flow of middle banners for one block through DbCache, keyed by the block id. On load it
 * pages through the repository with ApiUtils.loadAll and wraps the items in a MiddleBannersList;
 * lists with no items come out as null.
 */
package by.a1.common.content.banners

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cache.DbCache
import by.a1.common.content.banners.items.MiddleBannersList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class GetMiddleBanners(private val bannersRepository: BannersRepository) {

    operator fun invoke(
        blockId: String
    ): Flow<MiddleBannersList?> {
        // Same valid period as big banners (604,800,000 ms), but a 3-hour update period of
        // 10,800,000 ms instead of 10 minutes.
        return DbCache.getFlow(
            clazz = MiddleBannersList::class.java,
            id = blockId,
            validPeriodMs = TimeUnit.DAYS.toMillis(7),
            updatePeriodMs = TimeUnit.HOURS.toMillis(3)
        ) {
            MiddleBannersList(
                id = it,
                items = ApiUtils.loadAll(PaginationParams()) { params ->
                    bannersRepository.getMiddleBanners(
                        blockId = it,
                        params = params
                    )
                }
            )
        }.map { list ->
            if (list.items.isEmpty()) {
                // An empty item list maps to null, so collectors never see an empty
                // MiddleBannersList.
                null
            } else {
                list
            }
        }
    }
}
