/*
 * Turns block domain objects into UiContentRow rows and decides which row items a block shows.
 * Any.toContentRow maps each known block type to a row, and sends card-style blocks through
 * per-type helpers that share withHasMoreItem, which may add a trailing HasMoreItem entry.
 * blockRowItems then narrows a row's items by the block's PageBlockType, and blockKey gives each
 * block a string key.
 */
package by.a1.androidTv.newscreens.newblocks.data

import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.banners.BannersRow
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBannersRow
import by.a1.common.cleanarchitecture.domain.model.banners.OldBannersRow
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.model.page.PageBlockType
import by.a1.common.cleanarchitecture.domain.model.person.PersonCardsBlockItem
import by.a1.common.content.CardsContext
import by.a1.common.content.base.HasMoreItem
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.blocks.CurrentProgramLineItem
import by.a1.common.content.cardCollection.BlockCardCollectionWithItems
import by.a1.common.content.continuewatching.ContinueWatchingBlockItem
import by.a1.common.content.favorites.FavoritesBlockItem
import by.a1.common.content.products.BlockProductCards
import by.a1.common.content.recommendations.RecommendationsBlockItem
import by.a1.common.content.series.items.SeasonItem
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.content.sport.items.MatchesBlockItem
import by.a1.common.content.sport.tables.GroupsTablesBlockItem
import by.a1.common.features.difflist.WithId

/**
 * Favorites blocks are keyed by their content types instead of the id. For example, contentTypes
 * [a, b] gives "block_favorites_a_b", while any other block with id 7 gives "block_7".
 */
fun UiBlock.blockKey(): String = when (val blockType = pageBlock) {
    is PageBlock.Favorites -> "block_favorites_${blockType.contentTypes.joinToString("_")}"
    else -> "block_$id"
}

/**
 * The filtering keys off pageBlock.type, not the class of the row, so the same row can yield
 * different items under different block types.
 */
fun UiBlock.blockRowItems(): List<WithId> {
    // A block without a row yields an empty list rather than null.
    val rawItems = contentRow?.items.orEmpty()
    return when (pageBlock.type) {
        PageBlockType.BIG_BANNERS_BLOCK,
        PageBlockType.BANNERS_BLOCK,
            -> rawItems.filterIsInstance<Banner>()

        // Middle banners and call-to-action blocks show at most one item. The first match is kept,
        // and an empty list results if none matches.
        PageBlockType.MIDDLE_BANNERS_BLOCK -> rawItems.filterIsInstance<Banner>().take(1)
        // In the fallback branch, items that do not implement WithId are dropped.
        PageBlockType.CALL_TO_ACTION_BLOCK -> rawItems.filterIsInstance<CallToActionBanner>().take(1)
        else -> rawItems.filterIsInstance<WithId>()
    }
}

/**
 * Returns the input list unchanged unless there are more items and the first entry is a CardItem.
 * In that case a new list is returned with one HasMoreItem appended, using that first card's
 * layout type.
 */
fun withHasMoreItem(
    items: List<Any>,
    hasMoreItems: Boolean,
    name: String?,
    cardsContext: CardsContext,
): List<Any> {
    // With hasMoreItems false, even a list of cards gets no extra entry.
    if (!hasMoreItems) return items
    // An empty list, or one whose first entry is not a CardItem, also returns unchanged. For
    // example, three CardItems with hasMoreItems true become four entries, the last a HasMoreItem.
    val layoutType = (items.firstOrNull() as? CardItem)?.layoutType ?: return items
    return items + HasMoreItem(
        collectionName = name,
        cardLayoutType = layoutType,
        cardsContext = cardsContext,
    )
}

/**
 * The per-type helpers below differ only in the block class they unpack. Each passes items,
 * hasMoreItems, name and cardsContext to withHasMoreItem.
 */
fun personCardsItems(block: PersonCardsBlockItem): List<Any> = withHasMoreItem(
    block.items,
    block.hasMoreItems,
    block.name,
    block.cardsContext,
)

fun cardCollectionItems(block: BlockCardCollectionWithItems): List<Any> =
    withHasMoreItem(block.items, block.hasMoreItems, block.name, block.cardsContext)

fun continueWatchingItems(block: ContinueWatchingBlockItem): List<Any> =
    withHasMoreItem(block.items, block.hasMoreItems, block.name, block.cardsContext)

fun favoritesItems(block: FavoritesBlockItem): List<Any> = withHasMoreItem(
    block.items,
    block.hasMoreItems,
    block.name,
    block.cardsContext,
)

fun productCardItems(block: BlockProductCards): List<Any> =
    withHasMoreItem(block.items, block.hasMoreItems, block.name, block.cardsContext)

fun recommendationItems(block: RecommendationsBlockItem): List<Any> =
    withHasMoreItem(block.items, block.hasMoreItems, block.name, block.cardsContext)

fun matchesItems(block: MatchesBlockItem): List<Any> =
    withHasMoreItem(block.items, block.hasMoreItems, block.name, block.cardsContext)

fun groupsTableItems(block: GroupsTablesBlockItem): List<Any> =
    withHasMoreItem(block.items, block.hasMoreItems, block.name, block.cardsContext)

/**
 * Existing rows pass through as they are. Banner, program-line, series and season types copy their
 * id and items directly. Card-style blocks go through their helper, so their row may end with a
 * HasMoreItem. Any other type gives null.
 */
fun Any.toContentRow(): UiContentRow? = when (this) {
    is UiContentRow -> this

    is BannersRow -> UiContentRow(id = id, items = items)
    is OldBannersRow -> UiContentRow(id = id, items = items)
    is CallToActionBannersRow -> UiContentRow(id = id, items = items)

    is CurrentProgramLineItem -> UiContentRow(id = id, items = items)

    is SeriesDetailsItem -> UiContentRow(id = id, items = items)
    is SeasonItem -> UiContentRow(id = id, items = items)

    is BlockCardCollectionWithItems -> UiContentRow(id = id, items = cardCollectionItems(this))

    is ContinueWatchingBlockItem -> UiContentRow(id = id, items = continueWatchingItems(this))
    is FavoritesBlockItem -> UiContentRow(id = id, items = favoritesItems(this))
    is RecommendationsBlockItem -> UiContentRow(id = id, items = recommendationItems(this))
    is BlockProductCards -> UiContentRow(id = id, items = productCardItems(this))

    is PersonCardsBlockItem -> UiContentRow(id = id, items = personCardsItems(this))

    is MatchesBlockItem -> UiContentRow(id = id, items = matchesItems(this))
    is GroupsTablesBlockItem -> UiContentRow(id = id, items = groupsTableItems(this))

    // LoadingItem is matched by equality, not by type, and supplies its own id and items.
    LoadingItem -> UiContentRow(id = LoadingItem.id, items = LoadingItem.items)

    else -> null
}
