/*
 * Routes clicks on a block page's items and "more" tiles either to screens through the Router or
 * to the TvX channel player through the view model. handleItemsBlock sorts the clicked item by
 * type and hands it to a click handler. The handlers read cards, names and content types from the
 * surrounding block with private type-checking helpers that fall back to empty values for unknown
 * block types. Channel paths change shared view model state by sending a group intent first and
 * then a channel intent.
 */
package by.a1.androidTv.screens.main.blockPage.helper

import by.a1.androidTv.main.Router
import by.a1.androidTv.screens.epg.data.EventDetailsScreeData
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvPages
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.content.ContentType
import by.a1.common.content.base.HasMoreItem
import by.a1.common.content.cardCollection.BlockCardCollectionGridWithItems
import by.a1.common.content.cardCollection.BlockCardCollectionWithItems
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.continuewatching.ContinueWatchingBlockItem
import by.a1.common.content.favorites.FavoritesBlockItem
import by.a1.common.content.recommendations.RecommendationsBlockItem
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData
import com.talnemex.difflist.WithId

internal object BlockPageHelper {

    /** Appends isNavigationPage=false to the deeplink of collection cards. */
    fun WithId.adjustDeeplinkIfCollections(): WithId =
        (this as? CardItem.Horizontal.Common)?.let { card ->
            card.cardInfo.deeplink?.takeIf { it.contains("//collections") }?.let { deeplink ->
                card.copy(
                    cardInfo = card.cardInfo.copy(
                        deeplink = "$deeplink?isNavigationPage=false",
                    ),
                )
            }
        } ?: this

    /**
     * block is the container the item was clicked in and is used only to derive cards, names and
     * group ids. showTvMenu is used on the "more" path and hideTvMenu on the card path.
     */
    fun handleItemsBlock(
        block: Any,
        item: Any?,
        router: Router,
        mainAndroidTvViewModel: MainAndroidTvViewModel,
        allTvGroupId: String,
        favoritesGroupId: String,
        menuTvPages: List<TvPages>,
        showTvMenu: () -> Unit,
        hideTvMenu: () -> Unit,
    ) {
        when (item) {
            is HasMoreItem -> onHasMoreClick(block, item, mainAndroidTvViewModel, router, allTvGroupId, favoritesGroupId, menuTvPages, showTvMenu)
            is CardItem    -> onCardClick(block, item, mainAndroidTvViewModel, router, allTvGroupId, favoritesGroupId, hideTvMenu, menuTvPages)
            else           -> router.navigate(item as WithId)
        }
    }

    private fun onHasMoreClick(
        item: Any,
        more: HasMoreItem,
        mainAndroidTvViewModel: MainAndroidTvViewModel,
        router: Router,
        allTvGroupId: String,
        favoritesGroupId: String,
        menuTvPages: List<TvPages>,
        showTvMenu: () -> Unit,
    ) {
        // itemsOf returns an empty list for block types it does not recognise.
        val block = itemsOf(item)
        // True if any card has no content identity or is not a channel. An empty block gives false
        // and goes down the channel path below.
        val hasNonChannelContent = block.any { it.cardInfo.contentIdentity?.isChannel() != true }

        if (hasNonChannelContent) {
            // Example: a cardsContext value starting with "favorites_block" gives the route
            // "favorites_block" and a Favorite page type. Any unmatched prefix gives "" and null,
            // which is handled in the else branch.
            val (route, pageType) = resolveRouteAndPageType(item, more)
            if (pageType != null) {
                router.navigate(
                    route,
                    arguments = listOf(
                        "data" to SingleCollectionScreenData(
                            collectionName = more.collectionName,
                            pageType = pageType,
                        ),
                    ),
                )
            } else {
                router.navigate(more as WithId)
            }
            // Returning here keeps the TvX channel path below from running for mixed or
            // non-channel blocks.
            return
        }

        // Only channels -> open TvX on current group & first channel
        mainAndroidTvViewModel.isTvX.value = true
        // An empty block still leads to a normal navigation on the "more" item, but isTvX has
        // already been set to true.
        val firstChannel = block.firstOrNull() ?: run {
            router.navigate(more as WithId)
            return
        }
        // A null resourceId is sent as an empty channel id.
        val firstChannelId = firstChannel.cardInfo.resourceId.orEmpty()
        // A favorites block maps to favoritesGroupId. Any other block maps to the menu page whose
        // itemName matches the block name, or else to allTvGroupId.
        val groupId = groupIdFor(item, allTvGroupId, favoritesGroupId, menuTvPages)
        // The group is selected before the channel. This path passes true as the second flag,
        // while the card click path passes false.
        mainAndroidTvViewModel.sendTvXIntent(TvXIntent.SelectGroup(groupId, true, false))
        mainAndroidTvViewModel.sendTvXIntent(TvXIntent.SelectChannel(channelId = firstChannelId))
        showTvMenu()
    }

    /**
     * A channel card hides the TV menu, selects its group and channel in TvX, and then opens the
     * player in picture-in-picture mode. A future program event opens its details screen. Every
     * other card is handed to the router as is.
     */
    private fun onCardClick(
        item: Any,
        card: CardItem,
        mainAndroidTvViewModel: MainAndroidTvViewModel,
        router: Router,
        allTvGroupId: String,
        favoritesGroupId: String,
        hideTvMenu: () -> Unit,
        menuTvPages: List<TvPages>,
    ) {
        val id = card.cardInfo.contentIdentity
        when {
            id != null && id.isChannel() -> {
                hideTvMenu()
                mainAndroidTvViewModel.sendTvXIntent(
                    TvXIntent.SelectGroup(
                        groupIdFor(item, allTvGroupId, favoritesGroupId, menuTvPages),
                        false,
                        false,
                    )
                )
                mainAndroidTvViewModel.sendTvXIntent(
                    TvXIntent.SelectChannel(
                        channelId = card.cardInfo.resourceId.orEmpty(),
                    )
                )
                router.navigateToPlayer(contentIdentity = id, pipPlayer = true)
            }
            // Only events marked FUTURE open event_details, with the identity's id as the
            // argument. Program events with other modifications fall through to the generic
            // navigation.
            id != null && id.isProgramEvents() && card.cardInfo.modification == CardInfo.Modification.FUTURE ->
                router.navigate("event_details", arguments = listOf("data" to EventDetailsScreeData(id = id.id)))
            else -> router.navigate(card as WithId)
        }
    }

    //region helpers

    private fun itemsOf(entity: Any): List<CardItem> = when (entity) {
        is FavoritesBlockItem                  -> entity.items
        is RecommendationsBlockItem            -> entity.items
        is BlockCardCollectionWithItems        -> entity.items
        is BlockCardCollectionGridWithItems    -> entity.items
        is ContinueWatchingBlockItem           -> entity.items
        else                                   -> emptyList()
    }

    /**
     * Collection blocks take their name from the nested collection. Unknown types give "", so
     * groupIdFor can only match them against a menu item whose itemName is empty.
     */
    private fun blockName(entity: Any): String = when (entity) {
        is FavoritesBlockItem               -> entity.name
        is RecommendationsBlockItem         -> entity.name
        is BlockCardCollectionWithItems     -> entity.collection.name
        is BlockCardCollectionGridWithItems -> entity.collection.name
        is ContinueWatchingBlockItem        -> entity.name
        else                                -> ""
    }

    private fun groupIdFor(
        entity: Any,
        allTvGroupId: String,
        favoritesGroupId: String,
        menuTvPages: List<TvPages>,
    ): String = when (entity) {
        is FavoritesBlockItem -> favoritesGroupId
        else                  -> {
            val name = blockName(entity)
            // Example: a block named "Sport" with a menu page whose itemName is "Sport" and itemId
            // is "42" gives "42". If nothing matches, the result is allTvGroupId.
            menuTvPages.firstOrNull { it.itemName == name }?.itemId ?: allTvGroupId
        }
    }

    /** Use if block declares content types explicitly (Favorites/Recommendations/CW). */
    private fun contentTypesOf(entity: Any): List<ContentType> = when (entity) {
        is ContinueWatchingBlockItem -> entity.contentTypes
        is FavoritesBlockItem        -> entity.contentTypes
        is RecommendationsBlockItem  -> entity.contentTypes
        else                         -> emptyList()
    }

    /** Pick route and build CardsScreenTypes from HasMoreItem.cardsContext. */
    private fun resolveRouteAndPageType(entity: Any, more: HasMoreItem): Pair<String, CardsScreenTypes?> {
        // The prefixes are checked in order and the first match wins. The full cardsContext, not
        // the route string, is passed into the page type.
        val ctx = more.cardsContext.value
        // Collection blocks give an empty list here, but they never reach a non-null page type
        // unless their cardsContext has one of the prefixes below.
        val types = contentTypesOf(entity)
        return when {
            ctx.startsWith("continue_watching_block") ->
                "continue_watching_block" to CardsScreenTypes.ContinueWatching(more.cardsContext, types)
            ctx.startsWith("favorites_block")         ->
                "favorites_block" to CardsScreenTypes.Favorite(more.cardsContext, types)
            ctx.startsWith("recommendations_block")   ->
                "recommendations_block" to CardsScreenTypes.Recommendations(more.cardsContext, types)
            else -> "" to null
        }
    }
}
