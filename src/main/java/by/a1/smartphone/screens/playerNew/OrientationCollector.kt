/*
 * Maps each emitted player orientation mode to the activity's requested screen orientation,
 * serving as the collector passed to a flow of modes.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationMode
import kotlinx.coroutines.flow.FlowCollector

class OrientationCollector(
    private val activity: MainActivity,
) : FlowCollector<PlayerOrientationMode> {
    override suspend fun emit(value: PlayerOrientationMode) {
        val orientation = value.activityOrientation
        // The comparison skips the assignment when the mode's orientation already matches, so
        // repeated modes leave the activity untouched.
        if (activity.requestedOrientation != orientation) {
            activity.requestedOrientation = orientation
        }
    }
}
