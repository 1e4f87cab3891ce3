/*
 * On each Unit emission, tells the holder that the orientation changed and then runs the refresh
 * callback, always in that order.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.holders.PlayerUiHolderView

import kotlinx.coroutines.flow.FlowCollector

private class UiRefreshCollector(
    private val holder: PlayerUiHolderView,
    private val onRefresh: () -> Unit
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        holder.onOrientationChanged()
        onRefresh()
    }
}
