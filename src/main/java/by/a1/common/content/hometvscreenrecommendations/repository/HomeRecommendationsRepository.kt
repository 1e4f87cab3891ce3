/*
 * Builds home-screen recommendation data from the config and card use cases. Channel definitions
 * from the config become channel items with a composite id. A channel's items come from the first
 * emission of a collection card load, capped at ten cards. For collections with channels, those
 * cards are swapped for mutations fetched at NTP time. Each card is then flattened, with channel
 * cards mapped differently from other content.
 */
package by.a1.common.content.hometvscreenrecommendations.repository

import by.a1.common.TvApplication
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.recommendations.RecommendationChannelItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.hometvscreenrecommendations.data.HomeScreenRecommendationChannelItem
import by.a1.common.content.hometvscreenrecommendations.data.HomeScreenRecommendationItem
import by.a1.common.helpers.time.Ntp
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor

@InjectConstructor
class HomeRecommendationsRepository(
    private val configUseCase: ConfigUseCase,
    private val cardsUseCase: CardsUseCase,
    private val userUseCase: UserUseCase,
) : HomeRecommendationsApi {

    /**
     * Channel cards use their title as the description and their icon as the logo, and have no
     * duration or rating. Other content gets its subtitle plus a newline, or an empty string when
     * the subtitle is null or blank.
     */
    private fun mapCardToHomeScreenRecommendationItem(card: CardItem): HomeScreenRecommendationItem {
        val isChannel = card.contentIdentity.type == ContentType.CHANNELS
        val iconUrl = card.cardIconUrl

        val subtitle =
            if (isChannel) {
                card.title
            } else {
                if (!card.subtitle.isNullOrBlank()) card.subtitle?.plus("\n") ?: "" else ""
            }

        // The current time goes into a ts query parameter, so the same card yields a different
        // image URL on each call. A card without a 16:9 image gets a null content URL.
        val imageTimestamp: Long = System.currentTimeMillis()
        val image =
            card.image16By9Url?.let {
                "$it?ts=$imageTimestamp"
            }

        return HomeScreenRecommendationItem(
            id = card.id,
            name = card.title,
            contentType = card.contentIdentity.type,
            description = subtitle,
            logoUrl = if (isChannel) iconUrl else null,
            contentUrl = image,
            deeplinkPath = card.deeplink,
            durationMs = if (isChannel) null else card.duration,
            rating = if (isChannel) null else card.currentRatingInfo?.rating
        )
    }

    private fun toHomeScreenChannelItem(channel: RecommendationChannelItem): HomeScreenRecommendationChannelItem {
        // The id joins the raw type and the collection id with an underscore, falling back to the
        // channel id when the collection id is null or blank. For example, type A with collection
        // 42 gives A_42, and a blank collection with id 7 gives A_7.
        return HomeScreenRecommendationChannelItem(
            id = "${channel.type}_${channel.collectionId?.ifBlank { channel.id } ?: channel.id}",
            name = channel.name,
            contentUrl = null,
            description = null,
            type = HomeScreenRecommendationChannelItem.ChannelType.parse(channel.type),
            logo = channel.imageUrl,
            collectionId = channel.collectionId,
            itemsLimit = channel.itemsLimit
        )
    }

    override suspend fun loadCollections(
        screenId: String,
        channelType: HomeScreenRecommendationChannelItem.ChannelType
    ): List<HomeScreenRecommendationItem> {
        // The screen id doubles as the collection id. The current profile id is sent when a
        // profile exists, otherwise null.
        val params = CardsParams.ParamsForCollection(
            collectionId = screenId,
            pagination = PaginationParams(
                limit = COLLECTIONS_LIMIT
            ),
            profileId = userUseCase.getCurrentProfile()?.id
        )

        // Layout is fixed to horizontal with text shown.
        val layoutSettings = CardLayoutSettingsItem(
            id = screenId,
            layout = CardLayoutType.HORIZONTAL,
            disableText = false
        )

        // Takes only the first emission; a failed load yields no items rather than an error.
        var loadedCards = cardsUseCase
            .loadCardsForCollection(
                params,
                layoutSettings,
            )
            .first()
            .let { result ->
                when (result) {
                    is Result.Failure -> emptyList()
                    is Result.Success -> result.data
                }
            }

        // Collections with channels get their cards replaced by the loaded mutations
        if (channelType == HomeScreenRecommendationChannelItem.ChannelType.COLLECTION_WITH_CHANNELS) {
            // Only cards returned by the mutation load reach mapping; after a failed load an empty
            // id set is passed.
            loadedCards = loadMutationsForChannel(screenId, loadedCards)
        }

        return loadedCards
            .map(::mapCardToHomeScreenRecommendationItem)
    }

    override suspend fun loadMutationsForChannel(screenId: String, cards: List<CardItem>): List<CardItem> {
        // Time comes from the NTP helper bound to the application instance, not the device clock.
        val timestamp = Ntp.getOrCreate(TvApplication.instance).getCurrentTime()

        val cardsIds = cards.map { it.id }.toSet()

        // The input cards matter only for their ids, deduplicated by the set, and the returned
        // list is passed back as is.
        return cardsUseCase.loadTvCardMutations(
            cardsIds = cardsIds,
            timestamp = timestamp,
            context = CardsContext.Screen(screenId)
        )
    }

    override suspend fun loadRecommendationChannels(): List<HomeScreenRecommendationChannelItem> {
        // A null channel list from the config yields an empty list; otherwise config order is
        // kept.
        return configUseCase.getRecommendationChannels()
            ?.map { channel ->
                toHomeScreenChannelItem(channel)
            } ?: emptyList()
    }

    companion object {
        /**
         * Caps the cards requested per collection in loadCollections.
         */
        private const val COLLECTIONS_LIMIT = 10
    }
}
