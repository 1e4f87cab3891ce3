/*
 * Composes the blocks page for one main page that is fixed when the route is constructed, rather
 * than read from the back stack entry. The menu, TV, channel and subpage state holders, the focus
 * index and the current page id are shared with the page by reference.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import by.a1.androidTv.screens.main.blockPage.BlocksPage
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.common.content.pages.dtos.PageItem

class BlocksRoute(
    private val mainPage: PageItem,
    private val menuState: MutableState<MenuUiState>,
    private val menuTvState: MutableState<MenuTvState>,
    private val menuTvChannelState: MutableState<MenuTvChannelsState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
    private val focusedMenuIndex: MutableIntState,
    private val currentMenuPageId: MutableState<String>,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // The smart cast on the private val gives access to the Blocks id. For any other PageItem
        // variant the destination composes nothing and shows an empty screen.
        if (mainPage is PageItem.Blocks) {
            BlocksPage(
                pageId = mainPage.id,
                menuState = menuState,
                menuTvState = menuTvState,
                menuTvChannelsState = menuTvChannelState,
                menuSubpagesState = menuSubpagesState,
                focusedMenuIndex = focusedMenuIndex,
                currentMenuPageId = currentMenuPageId,
            )
        }
    }
}
