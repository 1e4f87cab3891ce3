/*
 * Composable route destination that shows a single collection page for SingleCollectionScreenData
 * taken from the back-stack entry's saved state handle. The caller must store the data under the
 * "data" key before navigating, because route arguments are never consulted. The six menu state
 * objects are forwarded by reference, so the page's changes to menu, focus and current page id
 * reach every other holder.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry

import by.a1.androidTv.screens.main.SingleCollectionPage
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

class EntertainmentSingleCollectionPage53 (
    private val menuState: MutableState<MenuUiState>,
    private val menuTvState: MutableState<MenuTvState>,
    private val menuTvChannelState: MutableState<MenuTvChannelsState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
    private val focusedMenuIndex: MutableIntState,
    private val currentMenuPageId: MutableState<String>,
){
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // A missing "data" entry gives null here, and the destination then stays empty instead of
        // failing.
        backStackEntry.savedStateHandle.get<SingleCollectionScreenData>("data")?.let {
            SingleCollectionPage(it, menuState, menuTvState, menuTvChannelState, menuSubpagesState, focusedMenuIndex, currentMenuPageId)
        }
    }
}
