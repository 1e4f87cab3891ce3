package by.a1.common.player.related

import by.a1.common.api.PaginationParams
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ObserveRelatedContent.relatedChannelsFlow(): Flow<ItemsChunk<CardsParams, CardInfo>> = flow {
    // Requests a single page of up to 200 channel cards; no further pages load here.
    val params = CardsParams.Simple(
        PaginationParams(size = 200),
    )
    emit(cardsRepository.getCardsForChannels(params))
}
