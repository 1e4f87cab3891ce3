/*
 * Shows the settings screen with the shared menu state, the nav controller and the toast flag.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.settings.general.SettingsScreen

class SettingsRoute(
    private val menuState: MutableState<MenuUiState>,
    private val navController: NavHostController,
    private val needShowToast: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // The arguments are positional, so their order must stay in step with the parameter order
        // of SettingsScreen.
        SettingsScreen(menuState, navController, needShowToast)
    }
}
