/*
 * Holds the arguments of the swipeable player composable so that Compose can run it again. Each
 * call passes every captured field, together with the composer and force value it receives,
 * straight to recomposeSwipeablePlayer.
 */
package by.a1.smartphone.screens.player.fullscreen

import androidx.compose.material.SwipeableState
import androidx.compose.runtime.Composer
import by.a1.smartphone.features.player.pip.PipHelper
import by.a1.smartphone.features.player.state.PlayerOverlayScreenState
import by.a1.smartphone.screens.main.Router
import by.a1.smartphone.screens.player.MinimizableState
import kotlinx.coroutines.flow.Flow

/**
 * Restarts the composable group with the captured arguments.
 */
class SwipeablePlayerRecompose(
    val pipHelper: PipHelper,
    val viewModel: FullScreenPlayerViewModel,
    val firstFlow: Flow<*>,
    val secondFlow: Flow<*>,
    val thirdFlow: Flow<*>,
    val callback: Function1<*, *>,
    val router: Router,
    val swipeableState: SwipeableState<PlayerSwipeableState>,
    val overlayScreenState: PlayerOverlayScreenState,
    val minimizableState: MinimizableState,
    val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Order matters: the three flows are all Flow<*>, and callback is a star-projected Function1.
     * A reordering would still compile but would pass the wrong flow or callback, so the list must
     * follow the callee's parameters exactly.
     */
    override fun invoke(composer: Composer, force: Int) {
        return recomposeSwipeablePlayer(pipHelper, viewModel, firstFlow, secondFlow, thirdFlow, callback, router, swipeableState, overlayScreenState, minimizableState, changed, composer, force)
    }
}
