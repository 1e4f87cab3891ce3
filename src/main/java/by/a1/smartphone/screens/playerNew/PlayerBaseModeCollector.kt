/*
 * Passes each orientation mode this flow collector receives to the controller as its base mode.
 */
package by.a1.smartphone.screens.playerNew

import androidx.compose.runtime.MutableState
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationController
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationMode
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerBaseModeCollector(
    private val orientationController: PlayerOrientationController,
    private val isMinimizing: MutableState<Boolean>
) : FlowCollector<PlayerOrientationMode> {
    override suspend fun emit(value: PlayerOrientationMode) {
        // Skipped during a minimize, which sets its own base mode and would otherwise have it
        // overwritten.
        if (!isMinimizing.value) {
            orientationController.setBaseMode(value)
        }
    }
}
