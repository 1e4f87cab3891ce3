/*
 * Builds home-screen recommendation rows from card collections and from configured recommendation
 * channels. loadRecommendations fetches the first page of a collection for the current profile.
 * For COLLECTION_WITH_CHANNELS it replaces those cards with a channel-aware lookup. It then turns
 * each card into a HomeRecommendationItem whose text fields are filled differently for channels
 * and for other content. loadChannelRecommendations maps each configured channel to a
 * RecommendationChannel with a composite id and a resolved type. The methods share no state and
 * read fresh data from the injected use cases on every call.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.hometvrecommendations

import by.a1.common.TvApplication
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.card.CardLayoutType
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.content.ContentType
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.domain.usecase.continuewatching.ContinueWatchingUseCase
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase

import toothpick.InjectConstructor

import unnamed.CardsRequestParams
import unnamed.ContinueWatchingParams
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import unnamed.HomeRecommendationItem
import unnamed.RecommendationChannel
import unnamed.RecommendationType
import unnamed.SearchQueryFilter
import by.a1.common.cleanarchitecture.network.result.Result.Success
import unnamed.TimeProvider
import unnamed.awaitResponse

@InjectConstructor
class HomeRecommendationsRepositoryImpl(
    private val configUseCase: ConfigUseCase,
    private val cardsUseCase: CardsUseCase,
    private val userProfileUseCase: UserProfileUseCase,
    private val continueWatchingUseCase: ContinueWatchingUseCase,
) {
    suspend fun loadRecommendations(id: String, type: RecommendationType): List<HomeRecommendationItem> {
        // When there is no stored profile, uid is null, so cards are requested without a user id.
        val userProfile = userProfileUseCase.profileStorage.getProfile()
        val uid = userProfile?.id

        // Only one page of ten cards is requested, and the collection id is reused as the layout
        // id below.
        val cardsParams = CardsRequestParams(id, PaginationParams(limit = 10), uid)
        val cardLayout = CardLayoutSettingsItem(id, CardLayoutType.HORIZONTAL, false)

        // A failed load becomes an empty list, so the caller gets no items instead of an
        // exception.
        val cardItems = when (val result = cardsUseCase.loadCards(cardsParams, cardLayout).awaitResponse()) {
            is Success -> result.value
            is Failure -> emptyList()
        }

        // The card ids, deduplicated as a set, go with the current time to a second lookup whose
        // result replaces the original cards.
        val finalCardItems = if (type == RecommendationType.COLLECTION_WITH_CHANNELS) {
            val time = TimeProvider.getInstance(TvApplication.instance).currentTimeMillis()
            val itemIds = cardItems.map { it.id }.toSet()
            cardsUseCase.loadCardsWithChannels(itemIds, time, SearchQueryFilter(id))
        } else {
            cardItems
        }

        return finalCardItems.map {
            val type = it.identity.type

            val isChannel = type == ContentType.CHANNELS

            val description = it.description
            val subtitle = it.subtitle

            // Channels get an empty string. Other items get the description with a newline added,
            // or null when it is blank. For example, "Drama" becomes "Drama\n" and "  " becomes
            // null.
            val trimmedDescription = if (isChannel) {
                ""
            } else {
                description.takeIf { str -> str.isNotBlank() }?.plus("\n")
            }
            val programmeInfo = if (isChannel) subtitle else null

            // For channels, the title goes into channelInfo and the subtitle into programInfo. For
            // other items, channelInfo is the trimmed description, or an empty string when it is
            // null.
            val channelInfo = if (isChannel) it.title else trimmedDescription.orEmpty()
            // Appending the current time as a ts query parameter makes the URL differ on every
            // call.
            val imageUrl = it.imageUrl?.plus("?ts=${(System.currentTimeMillis())}")

            HomeRecommendationItem(
                id = it.id,
                title = it.title,
                type = it.identity.type,
                channelInfo = channelInfo,
                programInfo = programmeInfo,
                imageUrl = imageUrl,
                badge = it.badge,
                duration = if (!isChannel) it.duration else null,
                rating = if (!isChannel) it.details.ratings?.rating else null,
            )
        }
    }

    suspend fun loadChannelRecommendations(): List<RecommendationChannel> {
        return configUseCase.loadRecommendationChannels()?.map {
            // The config's type string is compared with each RecommendationType value, and any
            // string with no match maps to UNKNOWN.
            val recommendationType = RecommendationType.all.find {x -> x.value.equals(it.type) } ?: RecommendationType.UNKNOWN

            // The id joins type and name with an underscore and falls back to the channel id when
            // the name is blank. For example, type "movies" with a blank name and id "42" gives
            // "movies_42". A null config list gives an empty result.
            RecommendationChannel(
                id = "${it.type}_${it.name.ifBlank { it.id }}",
                title = it.title,
                type = recommendationType,
                imageUrl = it.imageUrl,
                application = it.name,
                order = it.index,
            )
        }.orEmpty()
    }

    companion object {
        /**
         * Describes a continue-watching request for movies and series that takes 50 items starting
         * at offset 0.
         */
        private val defaultParams = ContinueWatchingParams(
            contentTypes = listOf(ContentType.MOVIES, ContentType.SERIES),
            cardLayout = CardLayoutSettingsItem(
                "android_tv_watch_next",
                CardLayoutType.HORIZONTAL,
                false,
            ),
            from = 0,
            size = 50,
        )
    }
}
