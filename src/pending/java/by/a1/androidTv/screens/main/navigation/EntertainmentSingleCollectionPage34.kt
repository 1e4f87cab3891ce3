/*
 * Composable route destination that shows a single collection page built from
 * SingleCollectionScreenData. The data is not a route argument: it is read from the back-stack
 * entry's saved state handle under the "data" key, so something must store it there before this
 * destination composes. The six menu state holders are forwarded by reference, which shares menu,
 * focus and page id with the rest of the screen.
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

class EntertainmentSingleCollectionPage34 (
    private val menuState: MutableState<MenuUiState>,
    private val menuTvState: MutableState<MenuTvState>,
    private val menuTvChannelState: MutableState<MenuTvChannelsState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
    private val focusedMenuIndex: MutableIntState,
    private val currentMenuPageId: MutableState<String>,
){
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // If nothing was stored under "data", get returns null and the page is not composed.
        entry.savedStateHandle.get<SingleCollectionScreenData>("data")?.let {
            SingleCollectionPage(it, menuState, menuTvState, menuTvChannelState, menuSubpagesState, focusedMenuIndex, currentMenuPageId)
        }
    }
}
