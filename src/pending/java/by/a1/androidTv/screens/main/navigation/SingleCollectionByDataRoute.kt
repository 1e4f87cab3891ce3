/*
 * Shows a single collection whose screen data travels in the back stack entry's saved state
 * instead of in route arguments, so a whole SingleCollectionScreenData object can be handed over.
 * The menu, TV, channel and subpage holders, the focus index and the current page id are shared
 * with SingleCollectionPage by reference.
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

class SingleCollectionByDataRoute(
    private val menuState: MutableState<MenuUiState>,
    private val menuTvState: MutableState<MenuTvState>,
    private val menuTvChannelState: MutableState<MenuTvChannelsState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
    private val focusedMenuIndex: MutableIntState,
    private val currentMenuPageId: MutableState<String>,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // Whoever navigates here must first place the object into this entry's savedStateHandle
        // under the key data. If nothing is stored there, get returns null and no page is
        // composed.
        backStackEntry.savedStateHandle.get<SingleCollectionScreenData>("data")?.let {
            SingleCollectionPage(
                singleCollection = it,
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
