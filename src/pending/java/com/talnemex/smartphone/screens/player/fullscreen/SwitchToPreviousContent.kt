/*
 * Zero-argument callback that tells the player controller to switch to the previous content.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.common.player.PlayerController

class SwitchToPreviousContent(private val receiver: PlayerController) : Function0<Unit> {
    override fun invoke() {
        receiver.switchToPreviousContent()
    }
}
