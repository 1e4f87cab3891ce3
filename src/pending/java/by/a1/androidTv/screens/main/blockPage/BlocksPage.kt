/*
 * Shows one page of content blocks, loaded through a page-scoped BlocksPageViewModel, as a
 * LazyColumn with an optional big banner header followed by one entry per remaining row. The whole
 * column is a single focus target. Its key handlers change the selected row index and store, per
 * row, the id of the selected item in scrollPositions. The row and item drawn as selected are
 * worked out from those two states on each recomposition. Going to the previous item past a row's
 * first item, or past a single big banner, opens the side menu through the shared menu states. The
 * open action goes through BlockPageHelper or the router.
 */
package by.a1.androidTv.screens.main.blockPage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState

import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.common.composable.EnableScroll
import by.a1.common.composable.HandleScroll
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.rememberMutableStateListOf
import by.a1.androidTv.screens.main.RequestFocus
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.blockPage.helper.BlockPageHelper
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvRequestFocusCommand
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.composable.Dimens
import by.a1.common.content.banners.items.BigBannersList
import by.a1.common.content.banners.items.MiddleBannersList
import by.a1.common.content.base.ContentRow
import by.a1.common.content.blocks.BlockItem
import by.a1.common.content.cardCollection.BlockCardCollectionGridWithItems
import by.a1.common.content.cardCollection.BlockCardCollectionWithItems
import by.a1.common.content.continuewatching.ContinueWatchingBlockItem
import by.a1.common.content.favorites.FavoritesBlockItem
import by.a1.common.content.recommendations.RecommendationsBlockItem
import by.a1.common.features.blocks.BlocksPageViewModel
import by.a1.common.features.blocks.SubpagesList

import com.talnemex.kotlin.extensions.coroutine.eventFlow

/**
 * The menu states come in as MutableState holders and are written directly here, so the menu and
 * this page share one source of truth for which panel is shown.
 */
@Suppress("LongMethod", "CyclomaticComplexMethod")
@Composable
fun BlocksPage(
    pageId: String,
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    focusedMenuIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
) {
    // The viewModel initializer runs only when no instance exists yet in the current
    // ViewModelStoreOwner, so a later pageId under the same owner reuses the first model.
    val blocksPagesViewModel = viewModel {
        BlocksPageViewModel(pageId = pageId, isSubscribed = true)
    }

    val mainTvActivity = LocalActivity.current

    val mainViewModel: MainAndroidTvViewModel = mainTvActivity.viewModel

    // Attached to the LazyColumn and passed to RequestFocus at the end, so focus can be put back
    // onto this page.
    val blocks = remember {
        FocusRequester()
    }

    AndroidTvPageStateComposable(
        pageStateHandler = blocksPagesViewModel.stateHandler
    ) { data ->
        val items = data.items.items
        // When any card collection is present, SubpagesList rows are dropped from filteredItems.
        val hasCardCollection = remember(items) {
            items.any { item -> item is BlockCardCollectionWithItems }
        }
        // Index of the selected row in filteredItems. It is saveable, so it can outlive a list
        // that later shrinks, which is why each key handler clamps it before use.
        var horizontalIndex by rememberSaveable { mutableIntStateOf(0) }
        val filteredItems = remember(items) {
            items.filterIsInstance<ContentRow>()
                .filter { !hasCardCollection || it !is SubpagesList }
        }
        // Only the first row can become the header. A BigBannersList further down is neither the
        // header nor in bottomItems, so it is not drawn.
        val topBanners = remember(filteredItems) { filteredItems.firstOrNull() as? BigBannersList }
        // With a header present, bottomItems[i] is filteredItems[i + 1]; blockPageRowItem gets
        // topBanners and horizontalIndex alongside index.
        val bottomItems = remember(filteredItems) { filteredItems.filter { it !is BigBannersList } }
        // Holds one stored item id per row, parallel to filteredItems. There is at least one slot,
        // so index 0 exists even on an empty page.
        val scrollPositions = rememberMutableStateListOf(
            initialElements = List(filteredItems.size.coerceAtLeast(1)) { "" },
        )
        // Mirrors hasFocus of the whole column, which stays true while the column or anything
        // inside it holds focus.
        var firstItemIsFocused by remember {
            mutableStateOf(false)
        }
        // Carries requests for the big banner row. The handlers use tryEmit, which does not
        // suspend inside a key callback.
        val events = remember {
            eventFlow<Int>()
        }
        // The list only grows. A page first composed with 2 rows that later has 5 gets three slots
        // appended, and it is never trimmed.
        if (filteredItems.size > scrollPositions.size) {
            scrollPositions.addAll(List(filteredItems.size - scrollPositions.size) { "" })
        }
        // getOrNull leaves currentItem null when the index is past the end. The fallback chain
        // then picks the stored item, else the row's first item at index 0, else null with -1.
        val currentItem = filteredItems.getOrNull(horizontalIndex)
        // the remembered item of the current row, or its first item when none is remembered
        val (currentItemId, currentItemIndex) = currentItem?.getItemAndIndex(scrollPositions[horizontalIndex])
            ?: currentItem?.items?.getOrNull(0)?.let { it to 0 }
            ?: (null to -1)
        val router = LocalRouter.current
        var animationPlayedBool by remember { mutableStateOf(false) }
        val state = rememberLazyListState()
        val configuration = LocalConfiguration.current
        val screenWidth by remember { derivedStateOf { configuration.screenWidthDp } }
        val pagesList by mainViewModel.tvPages.collectAsStateWithLifecycle()
        val pages = mainViewModel.mainMenuState.collectAsState().value.menuPages
        // Reads currentItem and currentItemId from the composition that built it, so it acts on
        // the row and item selected at the last recomposition.
        fun openContent() {
            val deeplink = BlockPageHelper.adjustDeeplinkIfCollections(currentItemId)
            if (currentItem != null) {
                // A big banner only sets animationPlayedBool, which goes to the banner item;
                // nothing is navigated here.
                if (currentItem is BigBannersList) {
                    animationPlayedBool = true
                } else if (currentItem is FavoritesBlockItem ||
                    currentItem is RecommendationsBlockItem ||
                    currentItem is BlockCardCollectionWithItems ||
                    currentItem is BlockCardCollectionGridWithItems ||
                    currentItem is ContinueWatchingBlockItem
                ) {
                    // These block types are handed over with callbacks that open or hide the TV
                    // channel menu, so the helper decides per block whether to navigate or switch
                    // menus.
                    BlockPageHelper.handleItemsBlock(
                        block = currentItem,
                        bigDeeplink = deeplink,
                        router = router,
                        tvViewModel = mainViewModel,
                        allTVGroupId = mainViewModel.allTvGroupId(),
                        liked = "izbrannoe",
                        pagesList = pagesList,
                        openTvMenu = { showTvMenu(menuState, menuTvState, menuTvChannelsState, mainViewModel) },
                        hideMenu = { hideTvMenu(menuState, menuTvState, menuTvChannelsState) },
                    )
                } else {
                    // Every other row type navigates straight to the deeplink. When no row is
                    // selected, openContent does nothing.
                    router.navigate(deeplink = deeplink)
                }
            }
        }
        LazyColumn(
            modifier = Modifier
                .focusRequester(blocks)
                .onFocusChanged {
                    // Feeds the banner checks below, which act only while focus is inside the
                    // column.
                    firstItemIsFocused = it.hasFocus
                }
                .onKeyEvent(
                    {
                        // move focus to the previous row
                        if (horizontalIndex > 0) {
                            // A shrunk list is clamped two below its size. For example, with 4
                            // rows and index 6, the index becomes 2.
                            if (horizontalIndex >= filteredItems.size) {
                                horizontalIndex = filteredItems.size - 2
                            } else {
                                horizontalIndex -= 1
                            }
                        }
                        // Each handler returns true, so the key is consumed even when the index
                        // does not change.
                        true
                    },
                    {
                        // move focus to the next row
                        if (horizontalIndex < filteredItems.size - 1) horizontalIndex += 1
                        else if (horizontalIndex >= filteredItems.size) {
                            // An index left past the end is pulled back to the last row. For
                            // example, with 4 rows and index 6, it becomes 3.
                            horizontalIndex = filteredItems.size - 1
                        } else if (horizontalIndex > 0) {
                            if (menuState.value is MenuUiState.Collapsed) {
                                menuState.value = MenuUiState.Collapsed
                            } else if (menuState.value is MenuUiState.SubPage) {
                                menuState.value = MenuUiState.SubPage
                            }
                        }
                        true
                    },
                    {
                        // move to the previous item of the current row
                        if (horizontalIndex >= filteredItems.size) {
                            // The clamp writes state, but currentItem below is still the value
                            // from the last composition. The new row takes effect only on the next
                            // recomposition.
                            horizontalIndex = filteredItems.size - 1
                        }
                        if (firstItemIsFocused && currentItem is BigBannersList) {
                            // show the menu
                            if (topBanners != null && topBanners.items?.size?.equals(1) == true) {
                                // A single banner has no previous item, so the main menu expands
                                // when collapsed, or the subpages menu when a subpage is shown.
                                if (menuState.value is MenuUiState.Collapsed) {
                                    menuState.value = MenuUiState.Expanded()
                                } else
                                    if (menuState.value is MenuUiState.SubPage) {
                                        menuSubpagesState.value = MenuSubpagesState.Expanded
                                    }
                            } else {
                                // With several banners, the request goes to the banner item
                                // through events, and no state is changed here.
                                events.tryEmit(21)
                            }
                        } else if (currentItem is BlockItem &&
                            currentItemId != null ||
                            currentItem is MiddleBannersList && currentItemId != null
                        ) {
                            // && binds tighter than ||, so the condition reads as a BlockItem with
                            // an id or a MiddleBannersList with an id.
                            scrollPositions[horizontalIndex] = (currentItem).getPreviousItemId(
                                currentItemId.id,
                            )
                            // first element in item. show the menu
                            if ((currentItem).getPreviousItemId(currentItemId.id)
                                == currentItemId.id
                            ) {
                                // getPreviousItemId returning the same id marks the first item of
                                // the row, so the menu opens in the same way as for a single
                                // banner.
                                if (menuState.value is MenuUiState.Collapsed) {
                                    menuState.value = MenuUiState.Expanded()
                                } else
                                    if (menuState.value is MenuUiState.SubPage) {
                                        menuSubpagesState.value = MenuSubpagesState.Expanded
                                    }
                            }
                        }
                        true
                    },
                    {
                        // move to the next item of the current row
                        if (horizontalIndex >= filteredItems.size) {
                            horizontalIndex = filteredItems.size - 1
                        }
                        if (currentItem != null) {
                            if (firstItemIsFocused && (currentItem is BigBannersList)) {
                                // A single banner ignores this key. Otherwise the request is
                                // emitted for the banner item.
                                if (topBanners == null || topBanners.items?.size?.equals(1) != true) {
                                    events.tryEmit(22)
                                }
                            } else if (currentItem is BlockItem && currentItemId != null) {
                                // Only BlockItem rows store a next id. A MiddleBannersList row
                                // keeps its stored id on this key.
                                scrollPositions[horizontalIndex] = (currentItem).getNextItemId(
                                    currentItemId.id,
                                )
                            }
                        }
                        true
                    },
                    {
                        if (horizontalIndex >= filteredItems.size) {
                            horizontalIndex = filteredItems.size - 1
                        }
                        // currentItem still comes from the last composition, so the clamp just
                        // above does not change what opens.
                        openContent()
                        true
                    },
                )
                .focusTarget(),
            state = state,
            verticalArrangement = Arrangement.spacedBy(Dimens.dimen32dp),
        ) {
            // The header takes the first list position, so row positions in the list shift by one
            // when it exists.
            if (topBanners != null) {
                item {
                    blockPageBigBannerItem(
                        topBanners,
                        currentItem,
                        events,
                        animationPlayedBool,
                        mainViewModel,
                        pages,
                        focusedMenuIndex,
                        currentMenuPageId,
                        menuState,
                        menuTvState,
                        menuTvChannelsState,
                        menuSubpagesState,
                        firstItemIsFocused,
                        screenWidth,
                    )
                }
            }

            // Each row gets the selected item index and row index so it can draw its own
            // selection.
            items(count = bottomItems.size) { index ->
                blockPageRowItem(
                    index,
                    bottomItems,
                    topBanners,
                    currentItemIndex,
                    firstItemIsFocused,
                    horizontalIndex,
                )
            }
        }

        // Scrolls the list to follow the selected row index.
        EnableScroll(
            lazyListState = state,
            currentPosition = (horizontalIndex),
            false,
        )

        // Forwards scroll changes of the list state to the page model's onScroll.
        state.HandleScroll(blocksPagesViewModel::onScroll)

        // Hands the menu state and this page's requester to RequestFocus, which decides when focus
        // returns to the blocks.
        RequestFocus(menuState, blocks)
    }
}

private fun showTvMenu(
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    mainViewModel: MainAndroidTvViewModel,
) {
    // The three menu states are switched together to show the TV channel list expanded.
    menuState.value = MenuUiState.TvPage
    menuTvState.value = MenuTvState.TvChannels
    menuTvChannelsState.value = MenuTvChannelsState.Expanded(false)
    // After the menus change, asks for focus on the current channel inside the list.
    mainViewModel.sendTvRequestFocusCommand(
        command = TvRequestFocusCommand.RequestChannelFocus(
            shouldFocusToCurrentChannel = true,
        ),
    )
}

private fun hideTvMenu(
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
) {
    // Resets all three states, so no TV panel stays expanded once the menu is hidden.
    menuState.value = MenuUiState.HiddenTvX
    menuTvState.value = MenuTvState.Collapsed
    menuTvChannelsState.value = MenuTvChannelsState.Collapsed
}
