/*
 * Composable route destination that shows a blocks page for the "pageId" navigation argument. The
 * six menu state holders arrive through the constructor and are handed on unchanged. The page
 * therefore reads and writes the same objects as every other holder of them, so menu selection,
 * focus and the current page id it changes are seen outside this destination.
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

class EntertainmentBlocksPage6 (
    private val menuState: MutableState<MenuUiState>,
    private val menuTvState: MutableState<MenuTvState>,
    private val menuTvChannelState: MutableState<MenuTvChannelsState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
    private val focusedMenuIndex: MutableIntState,
    private val currentMenuPageId: MutableState<String>,
){
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // With no arguments bundle or no "pageId" string, the page is not composed and the screen
        // stays empty.
        backStackEntry.arguments?.getString("pageId")?.let {
            BlocksPage(
                pageId = it,
                menuState = menuState,
                menuTvState = menuTvState,
                menuTvChannelState = menuTvChannelState,
                menuSubpagesState = menuSubpagesState,
                focusedMenuIndex = focusedMenuIndex,
                currentMenuPageId = currentMenuPageId,
            )
        }
    }
}
