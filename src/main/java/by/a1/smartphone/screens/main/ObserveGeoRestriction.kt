/*
 * Waits for isGraphSet to emit true, then hands every geo-restriction state to
 * handleGeoRestrictionState.
 */
package by.a1.smartphone.screens.main

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

internal suspend fun observeGeoRestriction(activity: MainActivity) {
    activity.isGraphSet.first(::passThroughBoolean)
    activity.geoRestriction.state
        .collectLatest { handleGeoRestrictionState(activity, it) }
}
