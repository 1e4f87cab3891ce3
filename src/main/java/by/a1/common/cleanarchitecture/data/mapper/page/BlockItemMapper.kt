/*
 * Turns a page block response into a BlockItem. It first maps the nested card collection, products
 * and call-to-action banner with the injected mappers. Then it picks a PageBlock variant from the
 * block's object type. map works out these shared pieces once and passes them to createPageBlock,
 * which decides which pieces each variant keeps. The same pieces are also stored directly on the
 * resulting BlockItem. A null response still gives a BlockItem, with an empty id and empty lists.
 */
package by.a1.common.cleanarchitecture.data.mapper.page

import by.a1.common.cleanarchitecture.data.mapper.banners.CallToActionBannerMapper
import by.a1.common.cleanarchitecture.data.mapper.cardcollections.BlockCardCollectionsMapper
import by.a1.common.cleanarchitecture.data.model.page.BlockItemResponse
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.cardcollection.BlockCardCollectionItem
import by.a1.common.cleanarchitecture.domain.model.page.BlockItem
import by.a1.common.cleanarchitecture.domain.model.page.BlockProduct
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.model.page.PageBlockType
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType
import by.a1.common.content.filters.items.CollectionFilter
import toothpick.InjectConstructor

@InjectConstructor
class BlockItemMapper(
    val blockProductMapper: BlockProductMapper,
    val blockCardCollectionsMapper: BlockCardCollectionsMapper,
    val callToActionBannerMapper: CallToActionBannerMapper,
) : MapperWithNull<BlockItem, BlockItemResponse> {

    override fun map(response: BlockItemResponse?): BlockItem {
        // The card collection is mapped only when the response has one. When it is null, card
        // collection and expandable card collection blocks become PageBlock.Unknown.
        val blockCardCollectionItem = response?.cardCollection?.let { blockCardCollectionsMapper.map(it) }

        // A blank title falls back to the card collection name
        val blockItemTitle = response?.title?.let { title ->
            if (title.isBlank()) blockCardCollectionItem?.name ?: "" else title
        } ?: ""
        // A null object type is compared as an empty string. A value that no PageBlockType matches
        // gives UNKNOWN.
        val blockObjectType = PageBlockType.values().firstOrNull { it.value == (response?.objectType ?: "") }
            ?: PageBlockType.UNKNOWN
        // Unknown keys become ContentType.UNKNOWN inside mapNotNull and are removed by the filter
        // that follows. The result holds only recognised content types, in response order.
        val blockResourceTypes = response?.resourceTypes.orEmpty().mapNotNull {
            ContentType.values().firstOrNull { type ->
                type.key == it
            } ?: ContentType.UNKNOWN
        }.filter { it != ContentType.UNKNOWN }
        val ottProduct = response?.ottProduct?.let { blockProductMapper.map(it) }
        val iptvProduct = response?.iptvProduct?.let { blockProductMapper.map(it) }
        // The banner mapper is called even when the response has no banner. This gives a non-null
        // CallToActionBanner that createPageBlock can read without a null check.
        val callToActionBanner = callToActionBannerMapper.map(response?.banner)
        val pageBlock = createPageBlock(
            objectType = blockObjectType,
            blockItem = response,
            item = blockCardCollectionItem,
            resourceTypes = blockResourceTypes,
            title = blockItemTitle,
            callToActionBanner = callToActionBanner,
            ottProduct = ottProduct,
            iptvProduct = iptvProduct,
        )
        // The item title is read back from the chosen PageBlock rather than taken from
        // blockItemTitle. The fallback to the collection name therefore shows up here only through
        // variants that carry it.
        return BlockItem(
            id = response?.itemId ?: "",
            title = pageBlock.title.orEmpty(),
            contentTypes = blockResourceTypes,
            type = pageBlock,
            cardCollection = blockCardCollectionItem,
            searchFilters = response?.searchFiltersGroup,
            deeplink = response?.deeplink.orEmpty(),
            banner = callToActionBanner,
            ottProduct = ottProduct,
            iptvProduct = iptvProduct,
        )
    }

    /**
     * Picks the PageBlock variant for a block type. It uses the values already mapped by map and
     * does no mapping of its own, apart from filters.
     */
    fun createPageBlock(
        objectType: PageBlockType,
        blockItem: BlockItemResponse?,
        item: BlockCardCollectionItem?,
        resourceTypes: List<ContentType>,
        title: String,
        callToActionBanner: CallToActionBanner,
        ottProduct: BlockProduct?,
        iptvProduct: BlockProduct?,
    ): PageBlock {
        // The id is empty when the response or its itemId is null. Every variant except VoteOffer
        // carries it.
        val id = blockItem?.itemId.orEmpty()
        // This when is used as an expression over an enum, so it must cover every PageBlockType.
        // Adding a new type fails to compile until a branch is added here.
        return when (objectType) {
            PageBlockType.CARD_COLLECTION_BLOCK -> {
                // The block needs a mapped card collection. Without one it falls back to Unknown,
                // keeping the same id.
                item?.let { PageBlock.CardCollectionBlock(id, it) } ?: PageBlock.Unknown(id)
            }
            PageBlockType.MATCHES_CALENDAR_BLOCK -> {
                PageBlock.CompetitionEventsCalendar(id)
            }
            PageBlockType.MATCHES_LIST_BLOCK -> {
                PageBlock.MatchesList(id)
            }
            PageBlockType.TOURNAMENT_TABLES_BLOCK -> {
                PageBlock.TournamentTables(id)
            }
            PageBlockType.CURRENT_PROGRAM_LINE_BLOCK -> {
                PageBlock.CurrentProgramLine(id, title)
            }
            PageBlockType.BIG_BANNERS_BLOCK -> {
                PageBlock.BigBanners(id)
            }
            PageBlockType.MIDDLE_BANNERS_BLOCK -> {
                PageBlock.MiddleBanners(id)
            }
            // The image URL comes from the mapped banner. The deeplink is passed straight from the
            // response, so it can be null here, whereas BlockItem.deeplink is turned into an empty
            // string.
            PageBlockType.CALL_TO_ACTION_BLOCK -> {
                PageBlock.CallToActionBanners(
                    id,
                    callToActionBanner.imageUrl,
                    blockItem?.deeplink,
                    ottProduct,
                    iptvProduct,
                )
            }
            PageBlockType.BANNERS_BLOCK -> {
                PageBlock.Banners(id)
            }
            // VoteOffer takes no arguments, so this block drops its id and title.
            PageBlockType.VOTE_BLOCK -> {
                PageBlock.VoteOffer
            }
            PageBlockType.EXPANDABLE_CARD_COLLECTION_BLOCK -> {
                item?.let { PageBlock.ExpandableCardCollectionBlock(id, it) } ?: PageBlock.Unknown(id)
            }
            // Person blocks are grouped with UNKNOWN and, like product item blocks further down,
            // produce an Unknown block carrying the id.
            PageBlockType.PERSON_BLOCK,
            PageBlockType.UNKNOWN,
            -> {
                PageBlock.Unknown(id)
            }
            PageBlockType.CONTINUE_WATCHING_BLOCK -> {
                PageBlock.ContinueWatching(
                    id,
                    title,
                    resourceTypes,
                )
            }
            PageBlockType.FAVORITES_BLOCK -> {
                PageBlock.Favorites(
                    id,
                    title,
                    resourceTypes,
                )
            }
            // The block id is also passed wrapped as a CardsContext.CollectionId value. For id
            // "42", both the id and the context value are built from "42".
            PageBlockType.RECOMMENDATIONS_BLOCK -> {
                PageBlock.Recommendations(
                    id,
                    title,
                    resourceTypes,
                    CardsContext.CollectionId(id).value,
                )
            }
            PageBlockType.FILTERS_BLOCK -> {
                // Each filter item in the response's search filter group is converted with
                // CollectionFilter.fromDto. A missing group or item list gives no filters.
                val filters = blockItem?.searchFiltersGroup?.items.orEmpty().map {
                    CollectionFilter.fromDto(it)
                }
                PageBlock.Filters(
                    id,
                    filters,
                )
            }
            PageBlockType.COLLECTIONS_PAGE_BLOCK -> {
                PageBlock.Page(id)
            }
            PageBlockType.PRODUCT_ITEMS_BLOCK -> {
                PageBlock.Unknown(id)
            }
        }
    }
}
