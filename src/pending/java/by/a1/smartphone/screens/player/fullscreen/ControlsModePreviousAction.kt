/*
 * Zero-argument callback that asks the player controller to switch to the previous content.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.common.player.PlayerController

internal class ControlsModePreviousAction(
    private val controller: PlayerController
) : Function0<Unit> {
    override fun invoke() {
        controller.switchToPreviousContent()
    }
}
