/*
 * Exposes all channel cards as a flow of a single CardsPage. DbCache serves a cached AllChannels
 * keyed by the current profile id. Its loader fetches every page of channel cards, 100 per
 * request, through the repository. The ignoreCache flag changes both cache periods and strips
 * images from the emitted cards.
 */
package com.talnemex.common.player.related

import android.os.Parcelable
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.UserInfo
import com.talnemex.common.cache.DbCache
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.CardsRepository
import com.talnemex.common.content.images.CardImages
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.parcelize.Parcelize
import paging.CardsPage
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class ObserveAllChannels(
    private val cardsRepository: CardsRepository
) {
    fun observeChannels(ignoreCache: Boolean): Flow<CardsPage<CardInfo>> {
        // With ignoreCache the values are Long.MAX_VALUE and -1; otherwise they are 12 hours
        // (43,200,000 ms) and 14 days (1,209,600,000 ms).
        val validPeriod = if (ignoreCache) Long.MAX_VALUE else TimeUnit.HOURS.toMillis(12)
        val updatePeriod = if (ignoreCache) -1L else TimeUnit.DAYS.toMillis(14)
        // When no profile is set, the profile id passed here is null.
        return DbCache.getFlow(AllChannels::class.java, "id", validPeriod, updatePeriod, UserInfo.profileFlow.value?.id) {
            val items = ApiUtils.loadAll(params = CardsParams.Simple(
                pagination = PaginationParams(
                    pageSize = 100,
                )
            )) { params ->
                cardsRepository.getCardsForChannels(params = params)
            }
            AllChannels(items)
        }.map { cached ->
            // In this mode the cards are emitted without their images.
            val items = if (ignoreCache) cached.items.map { it.copy(images = CardImages()) } else cached.items
            CardsPage(items, false)
        }
    }

    @Parcelize
    data class AllChannels(val items: List<CardInfo>) : Parcelable
}
