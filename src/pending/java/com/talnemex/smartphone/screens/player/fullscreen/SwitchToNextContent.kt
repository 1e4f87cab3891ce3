/*
 * Zero-argument callback that tells the player controller to switch to the next content.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.common.player.PlayerController

class SwitchToNextContent(private val receiver: PlayerController) : Function0<Unit> {
    override fun invoke() {
        receiver.switchToNextContent()
    }
}
