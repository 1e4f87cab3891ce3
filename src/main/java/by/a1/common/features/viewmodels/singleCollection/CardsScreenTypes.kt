/*
 * Describes which cards screen to show and the ids or context that screen needs. Because the
 * hierarchy is sealed and Parcelable, a value can travel through a Bundle or saved state, and an
 * exhaustive when over it needs no else branch.
 */
package by.a1.common.features.viewmodels.singleCollection

import android.os.Parcelable

import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType

import kotlinx.parcelize.Parcelize

@Parcelize
sealed class CardsScreenTypes : Parcelable {

    @Parcelize
    data class CollectionScreen(val pageId: String) : CardsScreenTypes()

    @Parcelize
    data class Product(val productId: String, val contentType: ContentType) : CardsScreenTypes()

    @Parcelize
    data class EpisodesFullList(val seasonId: String) : CardsScreenTypes()

    /**
     * Favorite, Recommendations and ContinueWatching hold the same two fields, so only the
     * subclass tells them apart.
     */
    @Parcelize
    data class Favorite(
        val cardsContext: CardsContext,
        val contentTypes: List<ContentType>
    ) : CardsScreenTypes()

    @Parcelize
    data class Recommendations(
        val cardsContext: CardsContext,
        val contentTypes: List<ContentType>
    ) : CardsScreenTypes()

    @Parcelize
    data class ContinueWatching(
        val cardsContext: CardsContext,
        val contentTypes: List<ContentType>
    ) : CardsScreenTypes()

    /**
     * Has the same fields as the three above, plus a person id.
     */
    @Parcelize
    data class PersonCards(
        val personId: String,
        val cardsContext: CardsContext,
        val contentTypes: List<ContentType>
    ) : CardsScreenTypes()
}
