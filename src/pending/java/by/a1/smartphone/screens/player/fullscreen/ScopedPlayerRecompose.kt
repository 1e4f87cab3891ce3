/*
 * Holds the arguments of the scoped player composable so that Compose can run it again. The
 * runtime calls it with a composer and an int, and each captured field goes unchanged to
 * recomposeScopedPlayer.
 */
package by.a1.smartphone.screens.player.fullscreen

import androidx.compose.runtime.Composer
import by.a1.smartphone.features.player.pip.PipHelper
import by.a1.smartphone.features.player.state.PlayerOverlayScreenState
import kotlinx.coroutines.CoroutineScope

/**
 * Restarts the composable group with the captured arguments.
 */
class ScopedPlayerRecompose(
    val scope: CoroutineScope,
    val viewModel: FullScreenPlayerViewModel,
    val pipHelper: PipHelper,
    val value: Float,
    val overlayScreenState: PlayerOverlayScreenState,
    val flag: Boolean,
    val firstAction: () -> Unit,
    val secondAction: () -> Unit,
    val thirdAction: () -> Unit,
    val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Arguments must stay in the callee's parameter order: firstAction, secondAction and
     * thirdAction share one type, so swapping them still compiles. The captured changed value and
     * this call's force are passed separately.
     */
    override fun invoke(composer: Composer, force: Int) {
        return recomposeScopedPlayer(scope, viewModel, pipHelper, value, overlayScreenState, flag, firstAction, secondAction, thirdAction, changed, composer, force)
    }
}
