/*
 * Maps an offline flag to true only after noConnectionFlow emits once, or to false at once when
 * online.
 */
package by.a1.smartphone.screens.main

import com.talnemex.connectivity.ConnectionManager
import kotlinx.coroutines.flow.first

internal suspend fun waitForConnectionIfOffline(isOffline: Boolean): Boolean {
    if (isOffline) {
        ConnectionManager.noConnectionFlow().first()
        return true
    }
    return false
}
