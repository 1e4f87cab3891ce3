package com.talnemex.v3.items

import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.cardCollection.CardLayoutType
import com.talnemex.app.Page
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.CollectionType
import by.a1.common.content.pages.dtos.PageBlockItem as ServedBlock
import by.a1.common.content.pages.dtos.PageBlockType as ServedBlockType
import by.a1.common.content.pages.dtos.PageItem as ServedPage

/**
 * The pages that the API serves (and the older TV's page sources hand out) in the older page model
 * that the older TV's main screen and pages are written on. A page or block kind that the older
 * model has no place for is dropped.
 */
fun List<ServedPage>.toOlderPages(): List<PageItem> = mapNotNull { it.toOlderPage() }

fun ServedPage.toOlderPage(): PageItem? {
    val olderInfo = PageItem.PageItemInfo(info.id, info.slug, info.name, info.icon, info.predefinedImageRes)
    return when (this) {
        is ServedPage.Blocks -> {
            val olderBlocks = (blocks + listOfNotNull(expandedCardsBlock?.let { ServedBlock(it.id, it) }))
                .mapNotNull { it.toOlderPage(id) }
            PageItem.Blocks(olderInfo, olderBlocks, isMain = info.indexPage)
        }
        is ServedPage.SingleCollection -> PageItem.Collection(olderInfo, collection.toOlderCollection())
        is ServedPage.Navigation -> PageItem.Navigation(olderInfo, subpages = subpages.toOlderPages())
        is ServedPage.Web -> PageItem.Web(olderInfo, url, useExternalBrowser)
        is ServedPage.Epg -> PageItem.BuiltIn(olderInfo, Page.EPG)
        is ServedPage.Products -> PageItem.BuiltIn(olderInfo, Page.FEATURED_PRODUCTS)
        is ServedPage.BuiltIn -> PageItem.BuiltIn(olderInfo, info.slug)
        is ServedPage.Search -> null
    }
}

fun ServedBlock.toOlderPage(pageId: String): PageBlockItem? = when (val type = type) {
    is ServedBlockType.CardCollectionBlock -> PageBlockType.CollectionBlock(type.collection.toOlderCollection(), false)
    is ServedBlockType.ExpandableCardCollectionBlock -> PageBlockType.CollectionBlock(type.collection.toOlderCollection(), false)
    is ServedBlockType.ContinueWatching -> PageBlockType.ContinueWatching
    is ServedBlockType.Favorites ->
        if (ContentType.CHANNELS in type.contentTypes) PageBlockType.FavoriteChannels else PageBlockType.FavoriteMovies
    is ServedBlockType.BigBanners, is ServedBlockType.MiddleBanners -> PageBlockType.Banners(pageId)
    else -> null
}?.let { PageBlockItem(id, it) }

private fun CardCollection.toOlderCollection(): ShortCollectionItem {
    val collectionType = when (layoutSettings.type) {
        CardLayoutType.HORIZONTAL -> CollectionType.MOVIE_PREVIEW
        CardLayoutType.SQUARE -> CollectionType.CHANNEL_LOGO
        CardLayoutType.NEWS, CardLayoutType.EXTENDED_NEWS, CardLayoutType.NEWS_WITHOUT_PICTURE -> CollectionType.NEWS
        else -> CollectionType.MOVIE_POSTER
    }
    return ShortCollectionItem(id, name, CollectionItemsParams(id, collectionType), collectionType, updateIntervalSec)
}
