/*
 * Two suspend helpers that call the router's navController.M, one with the app start id and one
 * with the secondary id.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import by.a1.smartphone.screens.main.Router
import resources.IdRes

internal suspend fun openStartDestination(router: Router) {
    router.navController.M(IdRes.id_app_start)
}

internal suspend fun openSecondaryDestination(router: Router) {
    router.navController.M(IdRes.id_app_secondary)
}
