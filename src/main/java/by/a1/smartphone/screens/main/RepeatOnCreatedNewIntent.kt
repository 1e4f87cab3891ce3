/*
 * Reruns deeplink handling for the intent each time the lifecycle reaches the given state, and
 * cancels it when the lifecycle falls below that state.
 */
package by.a1.smartphone.screens.main

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun LifecycleOwner.repeatOnCreatedNewIntent(
    state: Lifecycle.State,
    activity: MainActivity,
    intent: Intent
) {
    repeatOnLifecycle(state) {
        handleNewIntentDeeplink(activity, intent)
    }
}
