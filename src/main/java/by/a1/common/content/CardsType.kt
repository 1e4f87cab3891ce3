/*
 * A serializable sealed set of card kinds: four carry the id they are built from, and UserBased
 * groups three kinds that carry no data.
 */
package by.a1.common.content

import java.io.Serializable

sealed class CardsType: Serializable {
    data class ContentRecommendations(
        val identity: ContentIdentity
    ) : CardsType()

    data class ProductCards(
        val productId: String
    ) : CardsType()

    data class EpisodeCards(
        val seasonId: String
    ) : CardsType()

    /**
     * Unlike the others, it carries a card-config screen beside its id.
     */
    data class PersonCards(
        val personId: String,
        val cardConfigScreen: String
    ) : CardsType()

    /**
     * The nested sealed class lets a when branch match every user-based kind at once.
     */
    sealed class UserBased : CardsType() {
        data object ContinueWatching : UserBased()
        data object Favourites : UserBased()
        data object Recommendations : UserBased()
    }
}
