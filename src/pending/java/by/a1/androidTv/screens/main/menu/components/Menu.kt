/*
 * Builds the TV app's side menu: a main menu column, a delimiter, a sub-page panel, a TV channel
 * panel and an exit dialog. The caller owns every menu and focus state holder and passes it in,
 * and this composable both reads and writes them while forwarding focus indices to the view model.
 * A launched effect maps the four menu state values onto two local visibility flags, which decide
 * whether the TV channel panel and the sub-page panel are shown. Navigation goes through one
 * remembered callback shared by the main menu and the sub-page panel.
 */
package by.a1.androidTv.screens.main.menu.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import by.a1.androidTv.screens.base.views.ExitDialog
import by.a1.androidTv.screens.main.getPageIdFromRoute
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.menuCollapsedWidth
import by.a1.androidTv.screens.main.menu.components.menubox.MenuBox
import by.a1.androidTv.screens.main.menu.components.menubox.MenuSubPageBox
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.state.hasFocus
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.MenuTvChannelPage
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.PlayerCommand
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvRequestFocusCommand
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel

/**
 * Every parameter except the view model and nav controller is a caller-owned state holder that
 * this function writes directly, so changes made here show up wherever the caller reads the same
 * holders.
 */
@Composable
fun Menu(
    viewModel: MainAndroidTvViewModel,
    menuState: MutableState<MenuUiState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    menuTvState: MutableState<MenuTvState>,
    backstackEntry: State<NavBackStackEntry?>,
    navController: NavHostController,
    focusedMenuTvPageIndex: MutableIntState,
    focusedMenuTvChannelPageIndex: MutableIntState,
    focusedMenuSubpageIndex: MutableIntState,
    focusedMenuTvEpgPageIndex: MutableIntState,
    focusedMenuIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
    selectedAboutSystemPageIndex: MutableIntState,
    focusedAboutSystemPageIndex: MutableIntState
) {
    // Collected with plain collectAsState, unlike tvXState and tvPages below, and passed unchanged
    // to both MenuBox and MenuSubPageBox.
    val mainMenuState by viewModel.mainMenuState.collectAsState()

    // focusRequester goes to MenuSubPageBox and tvFocusRequester to MenuTvChannelPage, while
    // focusMenuRequester is shared by all three panels and is requested by the state effect when
    // the menu itself holds focus.
    val focusRequester = remember { FocusRequester() }
    val tvFocusRequester = remember { FocusRequester() }
    val focusMenuRequester = remember { FocusRequester() }

    // Yields true when menuState is Collapsed, SubPage or TvPage, or when it is Expanded while the
    // sub-page or TV panel is Expanded; Expanded with both panels Collapsed yields false.
    // derivedStateOf recomputes only when a state it read changes, and the result only drives
    // MenuDelimiter.
    val isMenuOpen = remember {
        derivedStateOf {
            when {
                menuState.value is MenuUiState.Collapsed ||
                    menuState.value is MenuUiState.SubPage ||
                    menuState.value is MenuUiState.TvPage -> true

                menuState.value is MenuUiState.SubPage &&
                    menuSubpagesState.value is MenuSubpagesState.Expanded -> true

                menuState.value is MenuUiState.Expanded &&
                    menuSubpagesState.value is MenuSubpagesState.Expanded -> true

                menuState.value is MenuUiState.Expanded &&
                    menuTvState.value is MenuTvState.Expanded -> true

                menuState.value is MenuUiState.TvPage &&
                    menuTvState.value is MenuTvState.Expanded -> true

                else -> false
            }
        }
    }

    // Both flags are written only by the state effect below and are read by the panels, the fade
    // overlay and onNavigate.
    val visibleMenuSubPageBox = remember { mutableStateOf(false) }
    val visibleMenuTvPageBox = remember { mutableStateOf(false) }

    // Set by MenuBox through onShowExitDialog; ExitDialog receives the holder itself so it can
    // clear it.
    val showExitDialog = remember { mutableStateOf(false) }
    val router = LocalRouter.current

    // Keyed on the int value, so the view model hears of each new focused menu index once, not on
    // every recomposition.
    LaunchedEffect(focusedMenuIndex.intValue) {
        viewModel.updateMenu(focusedMenuIndex.intValue)
    }

    // Keyed on both indices so that moving focus in either the main menu or the sub-page list
    // re-requests sub-pages for the current pair.
    LaunchedEffect(
        focusedMenuIndex.intValue,
        focusedMenuSubpageIndex.intValue
    ) {
        viewModel.updateMenuSubPages(
            focusedMenuIndex.intValue,
            focusedMenuSubpageIndex.intValue
        )
    }

    // Restarts whenever any of the four state values changes. Branches are tested in order and the
    // first match wins; if none matches and the menu has no focus, both flags keep their previous
    // values. Example: TvPage, TvChannels, sub-pages Collapsed and channels Expanded matches the
    // fourth branch, while the same states with channels Collapsed fall to the ninth branch, which
    // ignores the channel state; both show the TV panel and hide sub-pages.
    LaunchedEffect(
        menuSubpagesState.value,
        menuState.value,
        menuTvState.value,
        menuTvChannelsState.value
    ) {
        when {
            // Рамка TV открыта, SubPages Expanded => TV Page Expanded, SubPage Expanded
            menuState.value is MenuUiState.Expanded &&
                menuTvState.value is MenuTvState.Expanded &&
                menuSubpagesState.value is MenuSubpagesState.Expanded &&
                menuTvChannelsState.value is MenuTvChannelsState.Collapsed -> {
                visibleMenuTvPageBox.value = true
                visibleMenuSubPageBox.value = true
            }

            // Есть TV фокус, SubPages Expanded => TV Page Expanded, SubPage Expanded
            menuState.value is MenuUiState.SubPage &&
                menuTvState.value is MenuTvState.Expanded &&
                menuSubpagesState.value is MenuSubpagesState.Expanded &&
                menuTvChannelsState.value is MenuTvChannelsState.Collapsed -> {
                visibleMenuTvPageBox.value = true
                visibleMenuSubPageBox.value = true
            }

            // Рамка TV открыта, SubPages Collapsed => TV Page Expanded, SubPage Collapsed
            menuState.value is MenuUiState.Expanded &&
                menuTvState.value is MenuTvState.Expanded &&
                menuSubpagesState.value is MenuSubpagesState.Collapsed &&
                menuTvChannelsState.value is MenuTvChannelsState.Collapsed -> {
                visibleMenuTvPageBox.value = true
                visibleMenuSubPageBox.value = false
            }

            // Рамка TV открыта, есть фокус на TV каналах => TV Page Expanded, SubPage Collapsed
            menuState.value is MenuUiState.TvPage &&
                menuTvState.value is MenuTvState.TvChannels &&
                menuSubpagesState.value is MenuSubpagesState.Collapsed &&
                menuTvChannelsState.value is MenuTvChannelsState.Expanded -> {
                visibleMenuTvPageBox.value = true
                visibleMenuSubPageBox.value = false
            }

            // Рамка TV закрыта, SubPages Expanded => TV Page Collapsed, SubPage Expanded
            menuState.value is MenuUiState.Expanded &&
                menuTvState.value is MenuTvState.Collapsed &&
                menuSubpagesState.value is MenuSubpagesState.Expanded &&
                menuTvChannelsState.value is MenuTvChannelsState.Collapsed -> {
                visibleMenuTvPageBox.value = false
                visibleMenuSubPageBox.value = true
            }

            // Есть фокус в рамке SubPage => TV Page Collapsed, SubPage Expanded
            menuState.value is MenuUiState.SubPage &&
                menuTvState.value is MenuTvState.Collapsed &&
                menuSubpagesState.value is MenuSubpagesState.Expanded &&
                menuTvChannelsState.value is MenuTvChannelsState.Collapsed -> {
                visibleMenuTvPageBox.value = false
                visibleMenuSubPageBox.value = true
            }

            // Рамка TV закрыта, SubPages Collapsed => TV Page Collapsed, SubPage Collapsed
            menuState.value is MenuUiState.SubPage &&
                menuTvState.value is MenuTvState.Collapsed &&
                menuSubpagesState.value is MenuSubpagesState.Collapsed &&
                menuTvChannelsState.value is MenuTvChannelsState.Collapsed -> {
                visibleMenuTvPageBox.value = false
                visibleMenuSubPageBox.value = false
            }

            // Ни одна рамка не открыта => TV Page Collapsed, SubPage Collapsed
            menuState.value is MenuUiState.Collapsed &&
                menuTvState.value is MenuTvState.Collapsed &&
                menuSubpagesState.value is MenuSubpagesState.Collapsed &&
                menuTvChannelsState.value is MenuTvChannelsState.Collapsed -> {
                visibleMenuTvPageBox.value = false
                visibleMenuSubPageBox.value = false
            }

            // Есть фокус на TV каналах с закрытой рамкой SubPage => TV Page Expanded, SubPage Collapsed
            menuState.value is MenuUiState.TvPage &&
                menuTvState.value is MenuTvState.TvChannels &&
                menuSubpagesState.value is MenuSubpagesState.Collapsed -> {
                visibleMenuTvPageBox.value = true
                visibleMenuSubPageBox.value = false
            }

            // Last in the chain so that any combination matched above keeps its panels; otherwise,
            // when the menu has focus, both panels are hidden and focus returns to the main menu
            // column.
            menuState.hasFocus -> {
                visibleMenuTvPageBox.value = false
                visibleMenuSubPageBox.value = false
                focusMenuRequester.requestFocus()
            }
        }
    }

    // visibleMenuTvPageBox is not a key, but the lambda reads the holder's value at call time, so
    // it always sees the current flag.
    val onNavigate = remember(
        backstackEntry, currentMenuPageId, viewModel, router, menuTvState,
        selectedAboutSystemPageIndex, focusedAboutSystemPageIndex, focusedMenuTvChannelPageIndex, navController
    ) {
        { menuItemRoute: String ->
            selectedAboutSystemPageIndex.intValue = 0
            // The about-system indices are reset on every call, even when navigation is skipped
            // below.
            focusedAboutSystemPageIndex.intValue = 0

            // Without a back-stack entry the call does nothing beyond the index reset.
            if (backstackEntry.value != null) {
                val pageId = getPageIdFromRoute(menuItemRoute)
                // Choosing the page that is already current does not navigate again.
                if (pageId != currentMenuPageId.value) {
                    // Leaving a page while the TV panel is shown collapses it, clears the view
                    // model's TV state and jobs, tells the player to stop and puts channel focus
                    // back on the first item.
                    if (visibleMenuTvPageBox.value) {
                        menuTvState.value = MenuTvState.Collapsed
                        viewModel.clearTvXState()
                        viewModel.cancelAllJob()
                        viewModel.playerCommands.tryEmit(PlayerCommand.Stop)
                        focusedMenuTvChannelPageIndex.intValue = 0
                    }

                    // Single-top launch is used only when the route's first path segment is
                    // "main", e.g. "main/42" gives true and "settings/x" gives false; popUpTo with
                    // inclusive false keeps the "main/{pageId}" destination and drops entries
                    // above it.
                    val navOptions = NavOptions.Builder()
                        .setLaunchSingleTop(menuItemRoute.split('/').getOrNull(0) == "main")
                        .setPopUpTo("main/{pageId}", false)
                        .build()
                    navController.navigate(menuItemRoute, navOptions)
                    // After navigating, playback is stopped through the router and the view
                    // model's TV mode and TV state are reset to defaults.
                    router.stopPlayer()
                    viewModel.isTvX.value = false
                    viewModel.setDefaultTvState(true)
                }
            }
        }
    }

    // Both are read only when onTvGroupFocus runs, so the callback sees the latest channel groups
    // and selection.
    val tvXState = viewModel.tvXState.collectAsStateWithLifecycle()
    val tvPages = viewModel.tvPages.collectAsStateWithLifecycle()

    // Padded by the collapsed menu width so the TV channel page starts to the right of the
    // collapsed menu column.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = menuCollapsedWidth),
        contentAlignment = Alignment.TopStart
    ) {
        // Always composed; the visibility flag is passed in rather than used to remove it from
        // composition.
        MenuTvChannelPage(
            visibleMenu = visibleMenuTvPageBox.value,
            menuState = menuState,
            menuTvState = menuTvState,
            menuTvChannelsState = menuTvChannelsState,
            focusedMenuTvPageIndex = focusedMenuTvPageIndex,
            focusedMenuTvChannelPageIndex = focusedMenuTvChannelPageIndex,
            focusedMenuTvEpgPageIndex = focusedMenuTvEpgPageIndex,
            selectedAboutSystemPageIndex = selectedAboutSystemPageIndex,
            focusedAboutSystemPageIndex = focusedAboutSystemPageIndex,
            focusRequester = tvFocusRequester,
            focusMenuRequester = focusMenuRequester
        )

        // Fades an empty full-size box in only while the TV panel is visible and the menu is
        // Expanded or SubPage, never in TvPage state.
        AnimatedVisibility(
            visible = visibleMenuTvPageBox.value &&
                (menuState.value is MenuUiState.Expanded || menuState.value is MenuUiState.SubPage),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
            )
        }
    }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Not remembered, so a new lambda is created on each recomposition of the Row.
        val onShowExitDialog = { showExitDialog.value = true }

        // Looks up the TV group at the focused index; an index out of range gives null and nothing
        // happens. If that group is not the selected channel group, focus moves to the index the
        // view model reports for all groups, and then a group focus request is sent.
        val onTvGroupFocus = remember(focusedMenuTvPageIndex, viewModel, tvPages, tvXState) {
            {
                tvPages.value.getOrNull(focusedMenuTvPageIndex.intValue)?.also {
                    if (tvXState.value.selectedChannelGroupId != it.itemId) {
                        focusedMenuTvPageIndex.intValue =
                            viewModel.allTvGroupIndex()
                    }
                    viewModel.sendTvRequestFocusCommand(
                        TvRequestFocusCommand.RequestTvGroupFocus(true)
                    )
                }
                // Gives the lambda a Unit result so it fits a no-argument Unit callback whichever
                // branch ran.
                Unit
            }
        }

        // Receives the shared menu focus requester and onNavigate, and reports exit requests and
        // TV group focus through the two callbacks above.
        MenuBox(
            mainMenuState = mainMenuState,
            focusedMenuIndex = focusedMenuIndex,
            focusedMenuTvPageIndex = focusedMenuTvPageIndex,
            focusedMenuTvChannelPageIndex = focusedMenuTvChannelPageIndex,
            focusRequester = focusMenuRequester,
            onNavigate = onNavigate,
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            currentMenuPageId = currentMenuPageId,
            visibleMenuTvPageBox = visibleMenuTvPageBox.value,
            onShowExitDialog = onShowExitDialog,
            onTvGroupFocus = onTvGroupFocus,
            menuTvChannelsState = menuTvChannelsState
        )

        // Shows the delimiter according to isMenuOpen, which is computed apart from the visibility
        // flags.
        MenuDelimiter(isMenuOpen.value)

        // Shares onNavigate and focusMenuRequester with MenuBox, so navigating from a sub-page
        // follows the same reset and page-id check.
        MenuSubPageBox(
            visibleMenuSubPageBox = visibleMenuSubPageBox.value,
            mainMenuState = mainMenuState,
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuTvChannelsState = menuTvChannelsState,
            focusedMenuSubpageIndex = focusedMenuSubpageIndex,
            focusedMenuIndex = focusedMenuIndex,
            focusRequester = focusRequester,
            focusMenuRequester = focusMenuRequester,
            currentMenuPageId = currentMenuPageId,
            onNavigate = onNavigate
        )
    }

    // The dialog is composed only while the flag is true and leaves composition once ExitDialog
    // clears it.
    if (showExitDialog.value) {
        ExitDialog(showExitDialog)
    }
}
