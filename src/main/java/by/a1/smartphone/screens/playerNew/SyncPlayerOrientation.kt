/*
 * Watches the sheet's drag state and the content flag, maps them to an orientation mode and passes
 * each change to a collector built from the orientation controller and the minimizing flag.
 * Tablets always get sensor orientation. Phones are held in portrait unless content exists and the
 * sheet is not collapsed.
 */
package by.a1.smartphone.screens.playerNew

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

import by.a1.smartphone.R
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationController
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationMode

import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun syncPlayerOrientation(
    activity: MainActivity,
    dragState: AnchoredDraggableState<PlayerSheetValue>,
    hasContent: State<Boolean>,
    orientationController: PlayerOrientationController,
    isMinimizing: MutableState<Boolean>
) {
    val isTablet = activity.resources.getBoolean(R.bool.is_tablet)
    // snapshotFlow re-reads the Compose states when they change, and distinctUntilChanged stops a
    // repeated mode from reaching the collector.
    snapshotFlow { orientationMode(isTablet, dragState, hasContent) }
        .distinctUntilChanged()
        .collect(PlayerBaseModeCollector(orientationController, isMinimizing))
}

private fun orientationMode(
    isTablet: Boolean,
    dragState: AnchoredDraggableState<PlayerSheetValue>,
    hasContent: State<Boolean>
): PlayerOrientationMode {
    return when {
        // The no-content check comes first, so on a phone a sheet without content gives Portrait
        // whatever its drag state.
        !hasContent.value -> if (isTablet) PlayerOrientationMode.Sensor else PlayerOrientationMode.Portrait
        dragState.currentValue == PlayerSheetValue.Collapsed -> if (isTablet) PlayerOrientationMode.Sensor else PlayerOrientationMode.Portrait
        else -> PlayerOrientationMode.Sensor
    }
}
