/*
 * Waits until the activity's graph is set, then hands the intent's deeplink to the router and
 * discards any exception it throws.
 */
package by.a1.smartphone.screens.main

import android.content.Intent
import kotlinx.coroutines.flow.first

internal suspend fun handleNewIntentDeeplink(
    activity: MainActivity,
    intent: Intent
) {
    activity.isGraphSet.first { isGraphSetReady(it) }
    activity.router.setDeeplinkData(intent.data)
    runCatching {
        activity.router.handleDeeplinkIfNeeded()
    }
}
