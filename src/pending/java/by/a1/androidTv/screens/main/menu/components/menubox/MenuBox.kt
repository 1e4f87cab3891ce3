/*
 * Draws the side navigation menu of the TV main screen and turns remote key presses into writes on
 * shared menu, subpage, TV and TV-channel state holders. MenuBox animates its width from the
 * current MenuUiState and sets a default focused TV page from the view model's tvPages. It routes
 * UP, DOWN, RIGHT and ENTER through one key lambda into updateAllMenuState, which hands off to
 * handleUpDown or handleRightEnter. UP and DOWN move focusedMenuIndex before that lambda runs,
 * because the handlers read it to pick the page they act on.
 */
package by.a1.androidTv.screens.main.menu.components.menubox

import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import by.a1.androidTv.R
import by.a1.common.composable.EnableScroll
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.main.menuCollapsedWidth
import by.a1.androidTv.screens.main.menuExpandedWidth
import by.a1.androidTv.screens.main.data.Pages
import by.a1.androidTv.screens.main.menu.components.FocusedBackground
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tab.MainTab
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.PlayerCommand
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.androidTv.screens.main.viewmodels.MainMenuState
import by.a1.androidTv.screens.main.viewmodels.MenuBoxAction

/**
 * All state is owned by the caller as MutableState so other panes see the same values, and this
 * composable writes them on key events. focusedMenuIndex must index into menuPages, since the key
 * handlers look up menuPages[index] directly.
 */
@Composable
fun MenuBox(
    viewModelState: MainMenuState,
    focusedMenuIndex: MutableIntState, // Фокус на menuBox
    focusedMenuTvPageIndex: MutableIntState, // Фокус на menuBoxTvPage
    focusedMenuTvChannelPageIndex: MutableIntState, // Фокус на menuBoxTvChannelPage
    focusMenuRequester: FocusRequester,
    menuState: MutableState<MenuUiState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    menuTvState: MutableState<MenuTvState>,
    currentPageId: MutableState<String>,
    onTabSelected: (String) -> Unit,
    visibleMenuTvPageBox: Boolean,
    onBackPressed: () -> Unit,
    onRequestFocusTv: () -> Unit,
) {
    val viewModel = LocalActivity.current.viewModel
    val menuPages = viewModelState.menuPages
    // Tracks whether the menu or any descendant holds focus; it decides whether the current tab is
    // drawn as focused or only as selected.
    val isFocus = remember {
        mutableStateOf(false)
    }
    // SubPage, Collapsed and TvPage shrink the menu to the collapsed width, both hidden states
    // remove it entirely, and any other state, such as Expanded, uses the full width.
    val menuWidth = with(menuState.value) {
        when (this) {
            is MenuUiState.SubPage,
            is MenuUiState.Collapsed,
            is MenuUiState.TvPage,
                -> menuCollapsedWidth

            is MenuUiState.Hidden,
            is MenuUiState.HiddenTvX,
                -> 0.dp

            else -> menuExpandedWidth
        }
    }
    // Each change of menuWidth starts a 500 ms tween, and the Box below uses the animated value,
    // so the menu slides between widths instead of jumping.
    val transition = updateTransition(menuWidth, label = "")
    val menuWidthTextAnimation by transition.animateDp(
        transitionSpec = { tween(500) }, label = ""
    ) { it }
    // Handle default selected index page
    val tvPages by viewModel.tvPages.collectAsStateWithLifecycle()
    val isFallback by viewModel.isFallback.collectAsStateWithLifecycle()
    // Restarts whenever tvPages or isFallback changes; in fallback mode the focused TV page index
    // is left untouched.
    LaunchedEffect(tvPages, isFallback) {
        if (isFallback) return@LaunchedEffect

        snapshotFlow { tvPages }
            .collect {
                // Example: slugs [news, tv-kanaly, sport] give index 1; with no matching slug
                // indexOfFirst returns -1, which is mapped to 0 so the first TV page gets focus.
                focusedMenuTvPageIndex.intValue = it.indexOfFirst {
                    it.slug == "all_channels_tv_x"
                            || it.slug == "tv-kanaly"
                }.let { index ->
                    if (index == -1) {
                        0
                    } else {
                        index
                    }
                }
            }
    }

    // Reads focusedMenuIndex after the key handler has already moved it, works out whether that
    // page has subpages and is a TV page, and passes everything on to updateAllMenuState.
    val key: (MenuBoxAction) -> Unit = { action ->
        val index = focusedMenuIndex.intValue
        val isSubP = menuPages[index].pages.isNotEmpty()
        updateAllMenuState(
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuTvChannelsState = menuTvChannelsState,
            hasSubpages = isSubP,
            isTvPage = menuPages[index].isTvPage(),
            focusedMenuIndex = index,
            currentPageId = currentPageId,
            updateCurrentTab = onTabSelected,
            menuPages = menuPages,
            menuBoxAction = action,
            viewModel = viewModel,
            focusedMenuTvPageIndex = focusedMenuTvPageIndex,
            focusedMenuTvChannelPageIndex = focusedMenuTvChannelPageIndex,
            visibleTvPagesMenuBox = visibleMenuTvPageBox,
            onRequestTvChannelFocus = onRequestFocusTv,
        )
    }
    val lazyListState = rememberLazyListState()
    val modifier = Modifier
        .onKeyEvent({
            // UP wraps around: at index 0 with 5 pages the new index is 5 - 1 = 4, and at index 3
            // it becomes 2.
            focusedMenuIndex.intValue =
                (if (focusedMenuIndex.intValue > 0) focusedMenuIndex.intValue else menuPages.size) - 1
            key.invoke(MenuBoxAction.UP)
            // Returning true consumes the key so it does not travel further up the focus tree.
            true
        }, {
            // DOWN wraps around: at index 4 of 5 pages, (4 + 1) % 5 gives 0.
            focusedMenuIndex.intValue = (focusedMenuIndex.intValue + 1) % menuPages.size
            key.invoke(MenuBoxAction.DOWN)
            true
        }, onRight = {
            key.invoke(MenuBoxAction.RIGHT)
            true
        }, onEnter = {
            key.invoke(MenuBoxAction.ENTER)
            true
        }, onBack = {
            onBackPressed.invoke()
            true
        })
        .fillMaxHeight()
        .width(menuWidthTextAnimation)
        .background(colorResource(R.color.input_background_v3))
        .focusRequester(focusMenuRequester)
        .onFocusChanged {
            // hasFocus is true when the menu itself or any child holds focus, so moving into a tab
            // does not count as losing focus.
            isFocus.value = it.hasFocus
        }
        .focusTarget()
    Box(modifier) {
        LazyColumn(
            Modifier.align(Alignment.Center),
            lazyListState,
        ) {
            // focused and selected never hold together: a page reporting isFocused() is
            // highlighted as focused while the menu has focus, and is shown as selected otherwise;
            // == true also treats a null result as false.
            items(menuPages.size) { index ->
                val pages = menuPages[index]
                val focused = isFocus.value && pages.isFocused() == true
                val selected = !isFocus.value && pages.isFocused() == true
                FocusedBackground(
                    {
                        MainTab(
                            Modifier,
                            pages,
                            focused,
                            selected
                        )
                    },
                    focused
                )
            }
        }
    }

    EnableScroll(lazyListState, focusedMenuIndex.intValue, isScroll = false)
}

/**
 * Moving between entries always keeps the menu expanded. The subpage pane opens only for a non-TV
 * page that has subpages: subpages with TV gives Collapsed, subpages without TV gives Expanded,
 * and no subpages gives Collapsed.
 */
private fun handleUpDown(
    menuState: MutableState<MenuUiState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    hasSubpages: Boolean,
    isTvPage: Boolean,
) {
    if (hasSubpages) {
        menuState.value = MenuUiState.Expanded(false)
        menuSubpagesState.value = when (isTvPage) {
            true -> MenuSubpagesState.Collapsed
            else -> MenuSubpagesState.Expanded
        }
    } else {
        menuState.value = MenuUiState.Expanded(false)
        menuSubpagesState.value = MenuSubpagesState.Collapsed
    }
}

/**
 * Handles three cases. A TV page opens the channel list and moves focus there, a page with
 * subpages opens the subpage pane, and a leaf page collapses every pane, stops TV playback and
 * switches the tab.
 */
private fun handleRightEnter(
    menuState: MutableState<MenuUiState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    hasSubpages: Boolean,
    isTvPage: Boolean,
    focusedMenuIndex: Int,
    currentPageId: MutableState<String>,
    updateCurrentTab: (String) -> Unit,
    menuPages: List<Pages>,
    onRequestTvChannelFocus: () -> Unit,
    viewModel: MainAndroidTvViewModel,
    focusedMenuTvPageIndex: MutableIntState,
    focusedMenuTvChannelPageIndex: MutableIntState,
    visibleTvPagesMenuBox: Boolean,
) {
    val id = menuPages[focusedMenuIndex].id
    if (hasSubpages) {
        if (isTvPage) {
            // menuTvState passes through Expanded and ends as TvChannels, while MenuUiState.TvPage
            // shrinks the menu to the collapsed width.
            menuTvState.value = MenuTvState.Expanded
            menuState.value = MenuUiState.TvPage
            menuSubpagesState.value = MenuSubpagesState.Collapsed

            menuTvState.value = MenuTvState.TvChannels
            menuTvChannelsState.value = MenuTvChannelsState.Expanded(false)

            // When the TV pages box is not shown, the all-TV group is selected with its dialog
            // flags set so the channel list has a group to show.
            if (!visibleTvPagesMenuBox) {
                viewModel.sendTvXIntent(
                    TvXIntent.SelectGroup(
                        viewModel.allTvGroupId(),
                        isDialogVisible = true,
                        isDialogAlpha = true,
                    )
                )
            }
            // Channel focus restarts at the first channel before the focus request is passed to
            // the channel pane.
            focusedMenuTvChannelPageIndex.intValue = 0
            onRequestTvChannelFocus()

        } else {
            menuState.value = MenuUiState.SubPage
            menuSubpagesState.value = MenuSubpagesState.Expanded
        }
    } else {
        // For a leaf page the menu collapses, the view model's jobs and TvX state are cleared, and
        // a Stop command goes to the player.
        menuState.value = MenuUiState.Collapsed
        menuSubpagesState.value = MenuSubpagesState.Collapsed
        menuTvState.value = MenuTvState.Collapsed

        viewModel.cancelAllJob()
        viewModel.clearTvXState()
        viewModel.playerCommands.tryEmit(PlayerCommand.Stop)
        // The TV page index is reset to the all-TV group, so the next visit to the TV page starts
        // from that group.
        focusedMenuTvPageIndex.intValue = viewModel.allTvGroupIndex()
        menuTvChannelsState.value = MenuTvChannelsState.Collapsed

        // The tab changes only when a different page is entered; its route is looked up by id, and
        // an empty route is passed if no page matches.
        if (id != currentPageId.value) {
            updateCurrentTab.invoke(
                menuPages.firstOrNull { it.id == id }?.route ?: ""
            )
        }
    }
    // Runs in every branch, so the comparison above always checks against the last page entered
    // through RIGHT or ENTER.
    currentPageId.value = menuPages[focusedMenuIndex].id
}

private fun updateAllMenuState(
    menuState: MutableState<MenuUiState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    hasSubpages: Boolean,
    isTvPage: Boolean,
    focusedMenuIndex: Int,
    currentPageId: MutableState<String>,
    updateCurrentTab: (String) -> Unit,
    menuPages: List<Pages>,
    menuBoxAction: MenuBoxAction,
    viewModel: MainAndroidTvViewModel,
    focusedMenuTvPageIndex: MutableIntState,
    focusedMenuTvChannelPageIndex: MutableIntState,
    visibleTvPagesMenuBox: Boolean,
    onRequestTvChannelFocus: () -> Unit,
) {
    // Covers the four key actions; BACK goes to onBackPressed and never reaches this function.
    when (menuBoxAction) {
        MenuBoxAction.UP,
        MenuBoxAction.DOWN,
            -> handleUpDown(menuState, menuSubpagesState, hasSubpages, isTvPage)

        MenuBoxAction.RIGHT,
        MenuBoxAction.ENTER,
            -> handleRightEnter(
            menuState,
            menuSubpagesState,
            menuTvState,
            menuTvChannelsState,
            hasSubpages,
            isTvPage,
            focusedMenuIndex,
            currentPageId,
            updateCurrentTab,
            menuPages,
            onRequestTvChannelFocus,
            viewModel,
            focusedMenuTvPageIndex,
            focusedMenuTvChannelPageIndex,
            visibleTvPagesMenuBox,
        )
    }
}
