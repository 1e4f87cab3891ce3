/*
 * Launches three concurrent coroutines in the scope, two activity observers and mini radio state
 * collection, so that none of them blocks the others.
 */
package by.a1.smartphone.screens.main

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// MainActivity.onCreate
internal fun CoroutineScope.observeOnCreateFlows(activity: MainActivity) {
    launch {
        activity.observeFirstOnCreate()
    }
    launch {
        activity.observeSecondOnCreate()
    }
    launch {
        collectMiniRadioState(activity)
    }
}
