/*
 * Zero-argument callback that asks the player controller to switch to the next content.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.common.player.PlayerController

internal class ControlsModeNextAction(
    private val controller: PlayerController
) : Function0<Unit> {
    override fun invoke() {
        controller.switchToNextContent()
    }
}
