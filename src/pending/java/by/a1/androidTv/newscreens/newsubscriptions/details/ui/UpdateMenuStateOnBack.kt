/*
 * Calls the updateMenuState extension on the root NavHostController, passing the menu controller
 * and router through unchanged, with no logic of its own.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import androidx.navigation.NavHostController

import by.a1.androidTv.main.MenuUiController
import by.a1.androidTv.main.Router
import by.a1.androidTv.screens.main.navigation.helper.updateMenuState

internal fun updateMenuStateOnBack(
	rootNavController: NavHostController,
	menuUiController: MenuUiController,
	router: Router
) {
	rootNavController.updateMenuState(
		menuUiController = menuUiController,
		router = router
	)
}
