/*
 * Collapses the player sheet on every minimize request from either the passed flow or the view
 * model, and holds an orientation lock while the collapse runs.
 */
package by.a1.smartphone.screens.playerNew

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.runtime.MutableState
import by.a1.smartphone.R
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.playerNew.orientation.OrientationLockKey
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationController
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.merge

@Suppress("LongParameterList")
internal suspend fun collectMinimizeEvents(
    minimizePlayerEvent: Flow<Unit>,
    viewModel: NewPlayerViewModel,
    activity: MainActivity,
    orientationController: PlayerOrientationController,
    dragState: AnchoredDraggableState<PlayerSheetValue>,
    isMinimizing: MutableState<Boolean>,
    userMinimized: MutableState<Boolean>
) {
    merge(
        minimizePlayerEvent,
        viewModel.minimizeEvent
    ).collectLatest {
        // Tablets keep sensor rotation while minimized, and other devices are held in portrait.
        val minimizeMode = if (activity.resources.getBoolean(R.bool.is_tablet)) {
            PlayerOrientationMode.Sensor
        } else {
            PlayerOrientationMode.Portrait
        }
        // Set first so PlayerBaseModeCollector and syncDragAnchors leave the base mode and the
        // sheet alone during the animation.
        isMinimizing.value = true
        orientationController.setOverride(OrientationLockKey.Manual, null)
        orientationController.setOverride(OrientationLockKey.Minimize, minimizeMode)
        orientationController.setBaseMode(minimizeMode)
        try {
            dragState.animateTo(PlayerSheetValue.Collapsed)
            // Reached only if the animation completes, because collectLatest cancels it when a
            // newer event arrives.
            userMinimized.value = true
        } finally {
            orientationController.setOverride(OrientationLockKey.Minimize, null)
            isMinimizing.value = false
        }
    }
}
