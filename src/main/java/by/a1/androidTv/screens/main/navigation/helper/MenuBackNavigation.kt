package by.a1.androidTv.screens.main.navigation.helper

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import by.a1.androidTv.main.MenuUiController
import by.a1.androidTv.main.Router

fun isMenuItemActive(
    entry: NavBackStackEntry?, menuUiController: MenuUiController
): Boolean {
    if (entry == null)
        return false
    // A stored "section_root" flag decides the result on its own, whether true or false; route
    // matching is used only when it is absent.
    val isSectionRoot = entry.savedStateHandle.get<Boolean>("section_root")
    if (isSectionRoot != null)
        return isSectionRoot
    val route = entry.destination.route ?: return false

    val args = entry.arguments ?: return false
    val pageId = args.getString("pageId") ?: return false

    return menuUiController.items.any { item ->
        val menuRouteSuffix = item
            .toMenuRoute()
            .substringBefore("?")
            .substringAfterLast("/")
        // Both must match: the page id argument and the last path segment of the route, with any
        // query part of the menu route dropped first.
        item.id == pageId && menuRouteSuffix == route.substringAfterLast("/")
    }
}

/** Back on a screen that a menu item opened goes to the menu rather than down the back stack. */
fun shouldNavigateBackToMenu(entry: NavBackStackEntry?, menuUiController: MenuUiController): Boolean =
    isMenuItemActive(entry, menuUiController)

fun updateMenuState(
    navController: NavHostController, menuUiController: MenuUiController, router: Router
) {
    val currentEntry = navController.currentBackStackEntry
    val prevEntry = navController.previousBackStackEntry
    // The entry being left is marked not ready before the menu state is recomputed.
    prevEntry
        ?.savedStateHandle
        ?.set("KEY_SCREEN_READY", false)
    if (router.canGoBack()) {
        // If the current entry has not changed yet, look at the previous one instead
        val fallbackEntry = when (val newEntry = navController.currentBackStackEntry) {
            currentEntry -> navController.previousBackStackEntry
            else -> newEntry
        }
        menuUiController.setHidden(!isMenuItemActive(fallbackEntry, menuUiController))
    } else {
        // With nothing to go back to, the menu is expanded rather than hidden.
        menuUiController.expand()
    }
}

/** Back on a page: to the menu when a menu item opened the page, otherwise down the back stack. */
fun handleMenuBackNavigation(
    navController: NavHostController, menuUiController: MenuUiController, router: Router
) {
    if (shouldNavigateBackToMenu(navController.currentBackStackEntry, menuUiController)) {
        menuUiController.expand()
    } else {
        router.back(navController, menuUiController)
    }
}
