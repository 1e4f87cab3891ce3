/*
 * Shows a toast on the holder for every emitted pair, passing the string as the first argument and
 * the integer as the second.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.holders.PlayerUiHolderView

import kotlinx.coroutines.flow.FlowCollector

private class PairCollector(
    private val holder: PlayerUiHolderView
) : FlowCollector<Pair<String, Int>> {
    override suspend fun emit(value: Pair<String, Int>) {
        holder.showToast(value.first, value.second)
    }
}
