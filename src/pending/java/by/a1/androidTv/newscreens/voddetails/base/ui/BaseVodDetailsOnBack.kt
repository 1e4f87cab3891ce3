/*
 * Wraps the updateMenuState extension on the root NavHostController so back handling can refresh
 * the menu with the given controller and router.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.navigation.NavHostController

import by.a1.androidTv.main.MenuUiController
import by.a1.androidTv.main.Router
import by.a1.androidTv.screens.main.navigation.helper.updateMenuState

fun updateMenuStateOnBack(
    rootNavController: NavHostController,
    menuUiController: MenuUiController,
    router: Router,
) {
    rootNavController.updateMenuState(menuUiController, router)
}
