/*
 * Supplies every channel card as a flow of list states, read through a database cache and passing
 * the current profile id. On a cache miss, the loader block fetches all pages of channel cards
 * from the repository and wraps them in a holder. Each cached value is then mapped into an item
 * list state.
 */
package by.a1.common.player.related

import android.os.Parcelable
import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.api.UserInfo
import by.a1.common.cache.DbCache
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.CardsRepository
import by.a1.common.content.images.CardImages
import com.talnemex.incremental.list.ItemsListState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.parcelize.Parcelize
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class ObserveAllChannels(private val cardsRepository: CardsRepository) {
    operator fun invoke(fromCache: Boolean): Flow<ItemsListState<CardInfo>> {
        // With fromCache, the TTL is Long.MAX_VALUE and cleanTTL is -1. Otherwise the TTL is 12
        // hours and cleanTTL is 14 days.
        return DbCache.getFlow(
            key = "id",
            ttl = if (fromCache) Long.MAX_VALUE else TimeUnit.HOURS.toMillis(12),
            cleanTTL = if (fromCache) -1 else TimeUnit.DAYS.toMillis(14),
            clientId = UserInfo.profileFlow.value?.id
        ) {
            AllChannels(
                items = ApiUtils.loadAll(
                    params = CardsParams.Simple(
                        PaginationParams(
                            limit = 100
                        )
                    ),
                ) {
                    // Receives the params that loadAll passes, which start from a page limit of
                    // 100.
                    cardsRepository.getCardsForChannels(it)
                }
            )
        }.map {
            if (fromCache) {
                // Cached cards are emitted with empty images
                ItemsListState(
                    items = it.items.map { info ->
                        info.copy(
                            images = CardImages()
                        )
                    },
                    false
                )
            } else {
                ItemsListState(
                    items = it.items,
                    false
                )
            }
        }
    }

    /**
     * The loader returns this holder and the map step unwraps its items.
     */
    @Parcelize
    data class AllChannels(
        val items: List<CardInfo>
    ) : Parcelable
}
