/*
 * Three-argument callback for a double-tap rewind that passes the direction, the size and the
 * horizontal anchor in pixels unchanged to the view model.
 */
package by.a1.smartphone.screens.player.fullscreen

import com.talnemex.eventbasedplayer.state.RewindDirection

internal class RewindByDoubleTapAction(
    private val viewModel: FullScreenPlayerViewModel
) : Function3<RewindDirection, Float, Float, Unit> {
    override fun invoke(
        dir: RewindDirection,
        size: Float,
        anchorXPx: Float
    ) {
        viewModel.rewindByDoubleTap(dir, size, anchorXPx)
    }
}
