/*
 * Adapts the about-system screen to a navigation destination. The constructor captures the menu,
 * focus, selection and page-id state holders, the nav controller and the page list, and each
 * invocation forwards them unchanged to AboutSystemPage.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import by.a1.androidTv.screens.aboutSystem.AboutSystemPage
import by.a1.androidTv.screens.main.data.Pages
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState

class AboutSystemRoute(
    private val menuState: MutableState<MenuUiState>,
    private val navController: NavHostController,
    private val focusedMenuIndex: MutableIntState,
    private val selectedAboutSystemPageIndex: MutableIntState,
    private val focusedAboutSystemPageIndex: MutableIntState,
    private val currentMenuPageId: MutableState<String>,
    private val menuPages: List<Pages>,
) {

    /**
     * Declared as an operator so an instance can be called like a composable lambda, route(entry).
     * The state holders themselves are passed, not their current values, so the page can both read
     * and write them.
     */
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        AboutSystemPage(
            menuState = menuState,
            navController = navController,
            focusedMenuIndex = focusedMenuIndex,
            selectedAboutSystemPageIndex = selectedAboutSystemPageIndex,
            focusedAboutSystemPageIndex = focusedAboutSystemPageIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages
        )
    }
}
