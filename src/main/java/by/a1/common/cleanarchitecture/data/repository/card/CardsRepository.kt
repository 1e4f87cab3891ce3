/*
 * Repository contract that maps domain parameters onto card requests and exposes each result as a
 * Flow of Result. Card calls wrap lists of domain CardItem, and the mutation call wraps a list of
 * CardMutation. Content types arrive as ContentType values, and every card call also takes a
 * CardLayoutSettingsItem, which no CardsApi method receives.
 */
package by.a1.common.cleanarchitecture.data.repository.card

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.CardMutation
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardsParams
import java.util.Date
import kotlinx.coroutines.flow.Flow

interface CardsRepository {
    suspend fun getProductCards(
        productId: String,
        types: List<ContentType>,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>>

    suspend fun getContinueWatchingCards(
        types: List<ContentType>,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>>

    suspend fun getFavoriteCards(
        types: List<ContentType>,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>>

    suspend fun getRecommendationCards(
        types: List<ContentType>,
        context: String,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>>

    /**
     * Unlike the other calls, this one takes no offset or limit. It takes only the collection
     * params, a collection id, a nullable cacheTtlSeconds and an allowNetwork flag.
     */
    suspend fun getCardCollectionItems(
        collection: CardsParams.ParamsForCollection,
        layoutSettings: CardLayoutSettingsItem,
        collectionId: String,
        cacheTtlSeconds: Int?,
        allowNetwork: Boolean
    ): Flow<Result<List<CardItem>>>

    suspend fun getPersonCards(
        personId: String,
        types: List<ContentType>,
        cardConfigScreen: String,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>>

    suspend fun getContentRecommendationCards(
        identityId: String,
        type: ContentType,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int,
    ): Flow<Result<List<CardItem>>>

    /**
     * from and to are nullable Dates and cardIds is a Set, while CardsApi.getCardMutations needs
     * non-null Strings, so the implementation must turn these values into Strings before the
     * request.
     */
    suspend fun getCardMutations(
        context: Map<String, String>,
        cardIds: Set<String>,
        from: Date?,
        to: Date?,
        limit: Int,
    ): Flow<Result<List<CardMutation>>>
}
