/*
 * Returns to the navigation graph's start route and resets the menu selection to the page flagged
 * as main, with the focused menu index moved to that page.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import by.a1.androidTv.screens.main.data.Pages

internal fun navigateToStartPage(
    rootNavController: NavHostController,
    currentMenuPageId: MutableState<String?>,
    menuPages: List<Pages>,
    focusedMenuIndex: MutableIntState,
) {
    val startDestination = rootNavController.graph.startDestinationRoute
    // Nothing changes, including the menu state, when the graph has no start route.
    startDestination?.let {
        currentMenuPageId.value = menuPages.firstOrNull { it.isMain }?.id
        // Gives -1 when no page id matches the selected one.
        focusedMenuIndex.intValue = menuPages.indexOfFirst { it.id == currentMenuPageId.value }
        rootNavController.navigate(startDestination) {
            // Pops the back stack down to the graph itself so Back does not return to the screens
            // left behind, and single-top avoids stacking a second start entry.
            popUpTo(rootNavController.graph.id)
            launchSingleTop = true
        }
    }
}
