/*
 * Runs back navigation through the menu-state helper and drops the pending fade key when the
 * current back stack entry did not change. It always clears the back-handling guard, even if
 * navigation throws.
 */
package by.a1.androidTv.screens.main

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import by.a1.androidTv.main.MenuUiController
import by.a1.androidTv.main.Router
import by.a1.androidTv.screens.main.navigation.helper.updateMenuState
import java.util.concurrent.atomic.AtomicBoolean

internal fun navigateBackAndClearPendingFade(
    navController: NavHostController,
    menuUiController: MenuUiController,
    router: Router,
    backHandlingGuard: AtomicBoolean,
    pendingBackFadeFromEntryKey: MutableState<String?>,
) {
    try {
        val previousEntry = navController.currentBackStackEntry
        navController.updateMenuState(menuUiController, router)
        // If back navigation did not change the current entry, clear the pending fade key.
        if (navController.currentBackStackEntry == previousEntry) {
            pendingBackFadeFromEntryKey.value = null
        }
    } finally {
        // Clearing in finally keeps the guard from staying set after an exception.
        backHandlingGuard.set(false)
    }
}
