/*
 * Composable route destination that renders a single collection page from
 * SingleCollectionScreenData kept in the entry's saved state handle, not in route arguments.
 * Whoever navigates here has to put that object under "data" first. The menu state holders from
 * the constructor are passed on by reference, so the page shares menu, focus and current page id
 * with every other holder of them.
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

class EntertainmentSingleCollectionPage36 (
    private val menuState: MutableState<MenuUiState>,
    private val menuTvState: MutableState<MenuTvState>,
    private val menuTvChannelState: MutableState<MenuTvChannelsState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
    private val focusedMenuIndex: MutableIntState,
    private val currentMenuPageId: MutableState<String>,
){
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // With no value under "data" this yields null and nothing is drawn; there is no loading or
        // error state.
        entry.savedStateHandle.get<SingleCollectionScreenData>("data")?.let {
            SingleCollectionPage(it, menuState, menuTvState, menuTvChannelState, menuSubpagesState, focusedMenuIndex, currentMenuPageId)
        }
    }
}
