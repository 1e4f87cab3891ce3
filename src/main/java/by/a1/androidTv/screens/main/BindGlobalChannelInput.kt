/*
 * Wires the main view model's global channel input to the router and menu controller by handing it
 * three callbacks.
 */
package by.a1.androidTv.screens.main

import by.a1.androidTv.main.MenuUiController
import by.a1.androidTv.main.Router

fun bindGlobalChannelInput(
    activity: MainActivity,
    router: Router,
    menuUiController: MenuUiController
) {
    activity.mainViewModel.setupGlobalChannelInput(
        getCurrentRoute = { router.currentRoute },
        navigateToTv = { slug -> router.navigateToRoute(slug, true) },
        changeMenuState = {
            menuUiController.selectBySlug("tv-x")
            menuUiController.collapse()
            menuUiController.setHidden(false)
        })
}
