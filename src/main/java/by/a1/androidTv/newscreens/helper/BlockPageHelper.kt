/*
 * Routes clicks on page-block items to the right screen or player. onItemClick is the entry point:
 * it sends "more" tiles to openMore, cards to openCard, banners to their own deeplink handling,
 * page items to their route, and anything else to plain item navigation. openCard sends people
 * cards to the people screen and resumes continue-watching content through its deeplink or the
 * player; all other cards go to openCardContent. openMore sends channel-only collections to a TV
 * page or an error dialog, and other collections to a single-collection screen chosen by
 * buildCollectionRoute from getBlockItems. The object holds no state: all navigation goes through
 * the Router and callbacks passed in.
 */
package by.a1.androidTv.newscreens.helper

import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiContentRow
import by.a1.androidTv.newscreens.player.utils.ResumePositionUtils
import by.a1.androidTv.screens.eventinfo.data.EventDetailsScreeData
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.screens.main.navigation.helper.toRoute
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.ModificationCardItemType
import by.a1.common.cleanarchitecture.domain.model.card.openCardContent
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.model.page.PageBlockType
import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.common.cleanarchitecture.domain.model.person.PersonCardsBlockItem
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.base.HasMoreItem
import by.a1.common.content.cardCollection.BlockCardCollectionWithItems
import by.a1.common.content.continuewatching.ContinueWatchingBlockItem
import by.a1.common.content.favorites.FavoritesBlockItem
import by.a1.common.content.recommendations.RecommendationsBlockItem
import by.a1.common.features.difflist.WithId
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

object BlockPageHelper {


    /**
     * Opens the event details screen, passing only the identity's id inside EventDetailsScreeData
     * under the "event_details_screen_data" argument key. openCard uses it as the handler for
     * future modifications.
     */
    fun openEventDetails(router: Router, contentIdentity: ContentIdentity) {
        val screenData = EventDetailsScreeData(eventId = contentIdentity.id)
        router.navigateToRoute(
            route = EntertainmentRoute.EventDetails.routeName,
            args = listOf("event_details_screen_data" to screenData),
        )
    }

    fun openItem(router: Router, item: WithId) {
        router.navigateToItem(item = item)
    }

    /**
     * Forwards a card modification and identity to the player callback, with the block's type
     * value as the third, string argument.
     */
    fun notifyModification(
        openTvPlayer: (ModificationCardItemType, ContentIdentity, String) -> Unit,
        block: UiBlock,
        it: ModificationCardItemType,
        contentIdentity: ContentIdentity,
    ) {
        openTvPlayer.invoke(
            it,
            contentIdentity,
            block.pageBlock.type.value,
        )
    }

    /**
     * Does the same forwarding as notifyModification, but is used for banner clicks in
     * onItemClick.
     */
    fun notifyBannerModification(
        openTvPlayer: (ModificationCardItemType, ContentIdentity, String) -> Unit,
        block: UiBlock,
        it: ModificationCardItemType,
        contentIdentity: ContentIdentity,
    ) {
        openTvPlayer.invoke(
            it,
            contentIdentity,
            block.pageBlock.type.value,

            )
    }

    fun openBannerItem(router: Router, item: WithId) {
        router.navigateToItem(item = item)
    }

    fun normalizeCollectionItem(item: WithId): WithId {
        val card = item as? CardItem ?: return item
        val deeplink = card.deeplink
        return if (deeplink.startsWith("//collections")) {
            card.copy(deeplink = deeplink)
        } else {
            item
        }
    }

    /**
     * Returns the content types set on continue-watching, favorites, recommendations and person
     * blocks; a person block reads them from its cards type. Any other block gives an empty list,
     * which makes openMore fall back to checking the row's items.
     */
    fun getBlockItems(block: UiBlock): List<ContentType> =
        when {
            block.pageBlock is PageBlock.ContinueWatching ->
                block.pageBlock.contentTypes

            block.pageBlock is PageBlock.Favorites ->
                block.pageBlock.contentTypes

            block.pageBlock is PageBlock.Recommendations ->
                block.pageBlock.contentTypes

            block.pageBlock is PageBlock.PersonBlock -> {
                val personBlock = block.pageBlock
                personBlock.personCardsType.contentTypes
            }

            else -> emptyList()
        }

    /**
     * Takes the child items of the known container kinds. A content row keeps only its CardItem
     * children and a person-cards block only its WithId children; any other item gives an empty
     * list.
     */
    fun getItemsOf(item: WithId): List<WithId> {
        val result = when {
            item is FavoritesBlockItem -> item.items
            item is RecommendationsBlockItem -> item.items
            item is BlockCardCollectionWithItems -> item.items
            item is ContinueWatchingBlockItem -> item.items
            item is UiContentRow -> item.items.filterIsInstance<CardItem>()
            item is PersonCardsBlockItem -> item.items.filterIsInstance<WithId>()
            else -> emptyList()
        }
        return result
    }

    /**
     * People cards go to the people screen, and playable continue-watching content resumes.
     * Everything else goes to openCardContent, which may start playback only when isTvMode is
     * true, since that flag is passed as canPlay.
     */
    fun openCard(
        it: CardItem,
        router: Router,
        isTvMode: Boolean,
        isContinueWatching: Boolean,
        onTvCardClick: (ModificationCardItemType, ContentIdentity) -> Unit,
        tvOpenError: () -> Unit,
    ) {
        val contentIdentity = it.contentIdentity

        if (contentIdentity.type == ContentType.ACTORS || contentIdentity.type == ContentType.PEOPLE) {
            // Uses the first non-blank id, checked in order: resourceId, then the identity id,
            // then the card id.
            val id = it.resourceId.ifBlank { contentIdentity.id }.ifBlank { it.id }
            router.navigateToRoute(
                route = EntertainmentRoute.People.buildPath(id),
            )
            return
        }
        // A card counts as continue-watching either from the caller's flag or when its
        // collectionId contains the continue-watching block type value.
        val inContinueWatching =
            isContinueWatching || (it.collectionId?.contains(PageBlockType.CONTINUE_WATCHING_BLOCK.value) == true)

        if (inContinueWatching) {
            // Duration is multiplied by 1000, so it is read as seconds: 90 becomes 90000 ms. A
            // null duration stays null and is passed on as is.
            val durationMs = it.duration?.times(1000L)
            val resumeMs = ResumePositionUtils.calculateResumePositionFromProgress(
                progress = it.progress,
                videoDuration = durationMs,
            )
            when (contentIdentity.type) {
                ContentType.MOVIES,
                ContentType.EPISODES,
                ContentType.PROGRAM_EVENTS,
                ContentType.SERIES,
                ContentType.AUDIOSHOW_PARTS,
                -> {
                    // A non-blank deeplink takes priority over the player. The route gets
                    // autoplay_once=true, and resume_position_ms is added only when a resume
                    // position was computed.
                    val deeplink = it.deeplink
                    if (deeplink.isNotBlank()) {
                        val screenData = buildList {
                            add("autoplay_once" to true)
                            resumeMs?.let { add("resume_position_ms" to it) }
                        }
                        router.navigateToRoute(
                            deeplink,
                            false,
                            args = screenData,
                        )
                        return
                    }

                    // Without a deeplink, the player is launched directly only when a resume
                    // position exists; otherwise control falls through to openCardContent.
                    if (resumeMs != null) {
                        router.launchPlayer(
                            contentIdentity = contentIdentity,
                            resumePositionMs = resumeMs,
                        )
                        return
                    }
                }

                else -> Unit
            }
        }

        // Reached for cards outside continue-watching, for content types not listed above, and for
        // continue-watching cards with neither a deeplink nor a resume position.
        it.openCardContent(
            openPlayer = onTvCardClick,
            showErrorDialog = tvOpenError,
            openCardModificationFuture = { identity -> openEventDetails(router, identity) },
            navigateToItem = { item -> openItem(router, item) },
            canPlay = isTvMode,
        )

    }


    /**
     * Checks the item's kind in this order: HasMoreItem, CardItem, Banner, PageItem, and finally
     * anything else is treated as WithId.
     */
    fun onItemClick(
        item: Any?,
        router: Router,
        block: UiBlock,
        isTvMode: Boolean,
        openTvPage: (String) -> Unit,
        openTvPlayer: (ModificationCardItemType, ContentIdentity, String) -> Unit,
        showErrorDialog: () -> Unit,
    ) {

        if (item is HasMoreItem) {
            openMore(
                block = block,
                more = item,
                router = router,
                isTvMode = isTvMode,
                openTvPage = openTvPage,
                showErrorDialog = showErrorDialog,
            )
        } else if (item is CardItem) {
            // Here continue-watching is decided by the block type alone; openCard also checks the
            // card's collectionId.
            openCard(
                it = item,
                router = router,
                isTvMode = isTvMode,
                isContinueWatching = block.pageBlock.type == PageBlockType.CONTINUE_WATCHING_BLOCK,
                onTvCardClick = { modification, contentIdentity ->
                    notifyModification(
                        openTvPlayer,
                        block,
                        modification,
                        contentIdentity,
                    )
                },
                tvOpenError = showErrorDialog,
            )
        } else if (item is Banner) {
            item.handleDeeplink(
                openPlayer = { modification, identity ->
                    notifyBannerModification(
                        openTvPlayer,
                        block,
                        modification,
                        identity,
                    )
                },
                navigateToItem = { item -> openBannerItem(router, item) },
            )
        } else if (item is PageItem) {
            router.navigateToRoute(
                route = item.toRoute(),
            )
        } else {
            openItem(router, item as WithId)
        }
    }


    /**
     * Matches the cards context value by substring against the continue-watching, favorites and
     * recommendations block type values, in that order, and the matched value becomes the route.
     * If none match, a person block maps to the people collection route with its personId.
     * Anything else gives an empty route with a null screen type, which makes openMore navigate to
     * the tile as an item.
     */
    fun buildCollectionRoute(
        block: UiBlock,
        it: HasMoreItem,
    ): Pair<String, CardsScreenTypes?> {
        val cardsContext = it.cardsContext
        val cardsContextString = cardsContext.value
        val blockTypes = getBlockItems(block)
        val continueWatchingRoute = PageBlockType.CONTINUE_WATCHING_BLOCK.value
        val favoritesRoute = PageBlockType.FAVORITES_BLOCK.value
        val recommendationsRoute = PageBlockType.RECOMMENDATIONS_BLOCK.value

        return when {
            cardsContextString.contains(continueWatchingRoute) -> {
                continueWatchingRoute to CardsScreenTypes.ContinueWatching(cardsContext, blockTypes)
            }

            cardsContextString.contains(favoritesRoute) -> {
                favoritesRoute to CardsScreenTypes.Favorite(cardsContext, blockTypes)
            }

            cardsContextString.contains(recommendationsRoute) -> {
                recommendationsRoute to CardsScreenTypes.Recommendations(cardsContext, blockTypes)
            }

            else -> {
                val personBlock = block.pageBlock as? PageBlock.PersonBlock
                if (personBlock != null) {
                    EntertainmentRoute.PeopleCollection.routeName to CardsScreenTypes.PersonCards(
                        personBlock.personId,
                        cardsContext,
                        blockTypes,
                    )
                } else {
                    "" to null
                }
            }
        }
    }

    /**
     * A block counts as a channel collection when its configured content types are all CHANNELS,
     * or else when its row items are all channel cards; an empty list never counts.
     */
    fun openMore(
        block: UiBlock,
        more: HasMoreItem,
        router: Router,
        isTvMode: Boolean,
        openTvPage: (String) -> Unit,
        showErrorDialog: () -> Unit,
    ) {
        val blockItems = block.contentRow?.let { getItemsOf(it) }.orEmpty()
        val personBlockTypes = getBlockItems(block)
        val isChannelCollection = personBlockTypes.let { types ->
            types.isNotEmpty() && types.all { it == ContentType.CHANNELS }
        } || blockItems.let { items ->
            items.isNotEmpty() && items.all { (it as CardItem).contentIdentity.isChannel }
        }

        if (isChannelCollection) {
            if (isTvMode) {
                // Favorites blocks use the fixed id "favorite-channel"; other blocks pass their
                // own type value.
                val tvNavId =
                    if (block.pageBlock.type == PageBlockType.FAVORITES_BLOCK) "favorite-channel" else block.pageBlock.type.value
                openTvPage.invoke(tvNavId)
            } else {
                // Outside TV mode a channel collection shows the error dialog and opens nothing.
                showErrorDialog.invoke()
            }
            return
        }

        val target = buildCollectionRoute(block, more)
        val routeTemplate = target.first
        val tvScreenData = target.second

        // Opens the single collection screen, titled with the collection name or, when that is
        // null, the block title.
        if (tvScreenData != null) {
            router.navigateToRoute(
                route = routeTemplate,
                args = listOf(
                    "single_collection_screen_data" to
                        SingleCollectionScreenData(
                            title = more.collectionName ?: block.title,
                            pageType = tvScreenData,
                        ),
                ),
            )
            return
        }

        // No collection route matched, so the tile itself is opened as an item.
        router.navigateToItem(item = more)
    }

}
