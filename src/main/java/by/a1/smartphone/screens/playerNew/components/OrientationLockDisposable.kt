/*
 * Clears the manual and screen-lock orientation overrides on the player controller when disposed.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.runtime.DisposableEffectResult
import by.a1.smartphone.screens.playerNew.orientation.OrientationLockKey
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationController

class OrientationLockDisposable(
    private val orientationController: PlayerOrientationController,
) : DisposableEffectResult {
    /**
     * Compose calls this when the owning DisposableEffect leaves composition or restarts with new
     * keys.
     */
    override fun dispose() {
        orientationController.setOverride(OrientationLockKey.Manual, null)
        orientationController.setOverride(OrientationLockKey.ScreenLock, null)
    }
}
