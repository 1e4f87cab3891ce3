/*
 * Shows the promo subscriptions page and shares the menu and subpage state holders with it.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.subscriptions.promo.PromoSubscriptionsPage

class PromoSubscriptionsRoute(
    private val menuState: MutableState<MenuUiState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
         // The pageId argument acts only as a presence check. Without it nothing is composed, and
         // its value is not passed to the page.
         backStackEntry.arguments?.getString("pageId")?.let {
             PromoSubscriptionsPage(
                 menuState = menuState,
                 menuSubpagesState = menuSubpagesState
             )
         }
     }
}
