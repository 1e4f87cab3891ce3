/*
 * Composable route destination that shows subscription product details for the "productId"
 * navigation argument. The six menu state holders come in through the constructor and are passed
 * by reference to the details screen. The screen therefore shares the menu, focus index and
 * current page id with every other holder of these objects, and any change it makes is visible to
 * them.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry

import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.subscriptions.details.SubscriptionProductDetailsScreen

class EntertainmentProductDetails51 (
    private val menuState: MutableState<MenuUiState>,
    private val menuTvState: MutableState<MenuTvState>,
    private val menuTvChannelState: MutableState<MenuTvChannelsState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
    private val focusedMenuIndex: MutableIntState,
    private val currentMenuPageId: MutableState<String>,
){
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or "productId" string leaves the destination empty; nothing
        // is reported.
        backStackEntry.arguments?.getString("productId")?.let {
            // The screen's parameter is spelled currentMenuPageID, so a rename on either side must
            // keep these named arguments in step.
            SubscriptionProductDetailsScreen(
                productId = it,
                menuState = menuState,
                menuTvState = menuTvState,
                menuTvChannelState = menuTvChannelState,
                menuSubpagesState = menuSubpagesState,
                focusedMenuIndex = focusedMenuIndex,
                currentMenuPageID = currentMenuPageId,
            )
        }
    }
}
