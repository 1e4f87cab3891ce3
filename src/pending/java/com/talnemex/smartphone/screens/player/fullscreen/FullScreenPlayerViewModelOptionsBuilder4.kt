/*
 * A no-argument callback holding a ControlsModeController, where each invocation calls its
 * onLockScreenOptionSelected handler.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.ControlsModeController

internal class FullScreenPlayerViewModelOptionsBuilder4(
    private val controller: ControlsModeController,
) : () -> Unit {
    override fun invoke() = controller.onLockScreenOptionSelected()
}
