/*
 * Maps the player's minimizable state and picture-in-picture flag to one PlayerScreenStatus each
 * time it is invoked. Both inputs are read on every call, so the result follows the current
 * picture-in-picture state rather than the value seen at construction.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.State
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import kotlin.NoWhenBranchMatchedException

private class ScreenStatusProvider(
    private val playerMinimizableState: MinimizableState,
    private val isInPip: State<Boolean>
) : () -> PlayerScreenStatus {

    override fun invoke(): PlayerScreenStatus {
        return when {
            // Picture-in-picture is checked first, so it wins over any minimizable state,
            // including Transition.
            isInPip.value -> PlayerScreenStatus.PIP
            playerMinimizableState is MinimizableState.Shown.Transition -> PlayerScreenStatus.DRAGGED
            playerMinimizableState is MinimizableState.Shown.Expanded -> PlayerScreenStatus.EXPANDED
            playerMinimizableState is MinimizableState.Shown.Collapsed -> PlayerScreenStatus.COLLAPSED
            playerMinimizableState is MinimizableState.Hidden -> PlayerScreenStatus.HIDDEN
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
