/*
 * Describes the kinds of requests for a page of content cards as a sealed hierarchy. Each variant
 * carries its pagination and can produce a copy for another offset. Most variants also build an id
 * string from their own fields and expose a profile. Search and simple requests keep the empty
 * defaults of the base class.
 */
package by.a1.common.content.cards

import by.a1.common.api.PaginationParams
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType

sealed class CardsParams {
    abstract val pagination: PaginationParams

    /**
     * Each variant uses its data-class copy here, replacing only the pagination. The new
     * pagination is a copy of the current one with offset passed as its first argument, so every
     * other field carries over.
     */
    abstract fun copyWithOffset(offset: Int): CardsParams

    /**
     * Variants that do not override id or profile report an empty string for both; search and
     * simple requests are such variants.
     */
    open val id: String
        get() = ""
    open val profile: String?
        get() = ""

    data class ParamsForType(
        val cardsType: CardsType? = null,
        val recommendationContext: String? = null,
        val types: List<ContentType> = emptyList(),
        override val pagination: PaginationParams = PaginationParams(),
        val profileId: String? = "",
    ) : CardsParams() {

        /**
         * Joins the card type's id, the hash code of the types list's string form and the context.
         * A null context is appended as the text null.
         */
        override val id: String
            get() = cardsType.getId() + types.toString()
                .hashCode() + recommendationContext

        override val profile: String?
            get() = profileId

        override fun copyWithOffset(offset: Int): CardsParams = copy(pagination = pagination.copy(offset))
    }

    data class ParamsForSearch(
        val query: String,
        val resourceTypes: List<String>,
        val filtersParams: Map<String, String> = emptyMap(),
        override val pagination: PaginationParams = PaginationParams(),
    ) : CardsParams() {

        override fun copyWithOffset(offset: Int): CardsParams = copy(pagination = pagination.copy(offset))
    }

    data class ParamsForCollection(
        val collectionId: String,
        val filtersParams: Map<String, String> = emptyMap(),
        override val pagination: PaginationParams = PaginationParams(),
        val profileId: String?,
    ) : CardsParams() {

        /**
         * Uses the hash of the filters map's string form. That string follows the map's iteration
         * order, so equal filters in another order can give a different id.
         */
        override val id: String
            get() = collectionId + filtersParams.toString().hashCode()

        override val profile: String?
            get() = profileId

        override fun copyWithOffset(offset: Int): CardsParams = copy(pagination = pagination.copy(offset))
    }

    data class ParamsForRecommendations(
        val types: List<ContentType> = emptyList(),
        val context: String?,
        override val pagination: PaginationParams = PaginationParams(),
        val profileId: String? = "",
    ) : CardsParams() {

        /**
         * A null context makes the id start with the text null.
         */
        override val id: String
            get() = context + types.toString()
                .hashCode()

        override val profile: String?
            get() = profileId

        override fun copyWithOffset(offset: Int): CardsParams = copy(pagination = pagination.copy(offset))
    }

    data class Simple(
        override val pagination: PaginationParams = PaginationParams(),
    ) : CardsParams() {

        override fun copyWithOffset(offset: Int): CardsParams = copy(pagination = pagination.copy(offset))
    }
}
