package by.a1.common.cleanarchitecture.data.repository.card

import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardsParams
import java.util.Date

/**
 * These methods take lists, sets, dates and ContentType. CardsApi takes Strings for the same ids,
 * resource types and from/to bounds, so implementations must convert them before each call.
 */
interface CardsRepository {
    /**
     * Unlike every other method here, resourcesTypes may be null. Implementations must handle that
     * case before building the String filter.
     */
    suspend fun getCardCollectionItems(
        id: String,
        resourcesTypes: List<String>?,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int
    ): Any?

    suspend fun getFavoriteCards(
        resourceTypes: List<String>,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int
    ): Any?

    suspend fun getContinueWatchingCards(
        resourceTypes: List<String>,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int
    ): Any?

    suspend fun getPersonCards(
        resourceTypes: List<String>,
        personId: String,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int
    ): Any?

    suspend fun getCardsForParams(
        params: CardsParams.ParamsForCollection,
        layoutSettings: CardLayoutSettingsItem,
        preset: String,
        limit: Int?,
        pagination: Boolean
    ): Any?

    suspend fun getProductCards(
        productId: String,
        types: List<String>,
        context: String,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int
    ): Any?

    suspend fun getContentRecommendationCards(
        id: String,
        contentType: ContentType,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int
    ): Any?

    suspend fun getCardMutations(
        filters: Map<String, String>,
        ids: Set<String>,
        from: Date,
        to: Date,
        limit: Int
    ): Any?
}
