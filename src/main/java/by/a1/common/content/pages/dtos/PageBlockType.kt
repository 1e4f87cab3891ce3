package by.a1.common.content.pages.dtos

import android.os.Parcelable
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.images.Image
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Kind of a page block with what it needs to load its items, by the block's "object" type.
 */
sealed class PageBlockType : Serializable, Parcelable {

    @Parcelize
    data class CardCollectionBlock(val collection: CardCollection) : PageBlockType()

    @Parcelize
    data class ExpandableCardCollectionBlock(
        val id: String,
        val title: String,
        val collection: CardCollection,
    ) : PageBlockType() {
        val context: CardsContext.CollectionId
            get() = collection.context
    }

    @Parcelize
    data class BigBanners(val id: String) : PageBlockType()

    @Parcelize
    data class MiddleBanners(val id: String) : PageBlockType()

    @Parcelize
    data class Filters(val id: String, val filters: List<CollectionFilter>) : PageBlockType()

    @Parcelize
    data class Favorites(val id: String, val title: String, val contentTypes: List<ContentType> = emptyList()) : PageBlockType()

    @Parcelize
    data class ContinueWatching(val id: String, val title: String, val contentTypes: List<ContentType>) : PageBlockType()

    @Parcelize
    data class Recommendations(
        val id: String,
        val title: String,
        val contentTypes: List<ContentType>,
        val recommendationContext: String?,
    ) : PageBlockType()

    @Parcelize
    data class CallToActionBanners(
        val id: String,
        val image: Image?,
        val deeplink: String?,
        val ottProduct: BlockProduct?,
    ) : PageBlockType()

    companion object {
        /**
         * Returns null for an unknown type or when the block lacks what its type needs.
         */
        fun fromDto(dto: BlockDto, pageId: String): PageBlockType? = when (dto.type) {
            "card_collection_block" -> dto.cardCollection?.let { CardCollectionBlock(CardCollection.fromDto(it)) }
            "expandable_card_collection_block" -> dto.cardCollection?.let {
                ExpandableCardCollectionBlock(dto.id, dto.title, CardCollection.fromDto(it))
            }
            "big_banners_block" -> BigBanners(dto.id)
            "middle_banners_block" -> MiddleBanners(dto.id)
            "filters_block" -> dto.searchFilters?.let { group ->
                Filters(group.id, group.items.map { CollectionFilter.fromDto(it) })
            }
            "favorites_block" -> Favorites(dto.id, dto.title, dto.knownContentTypes())
            "continue_watching_block" -> ContinueWatching(dto.id, dto.title, dto.knownContentTypes())
            "recommendations_block" -> Recommendations(dto.id, dto.title, dto.knownContentTypes(), dto.recommendationContext)
            else -> null
        }
    }
}

private fun BlockDto.knownContentTypes() =
    contentTypes.orEmpty().map { ContentType.castFromString(it) }.filter { it != ContentType.UNKNOWN }
