/*
 * Forwards each emitted double-tap rewind state to the holder for display, making one call per
 * emission.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.holders.PlayerUiHolderView

import kotlinx.coroutines.flow.FlowCollector

private class UiStateCollector(
    private val holder: PlayerUiHolderView
) : FlowCollector<DoubleTapRewindState> {
    override suspend fun emit(value: DoubleTapRewindState) {
        holder.showDoubleTapRewind(value)
    }
}
