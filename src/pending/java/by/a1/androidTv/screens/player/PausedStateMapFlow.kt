/*
 * Flow of paused flags: collecting it collects the upstream overlay states through
 * PausedStateMapCollector and emits one Boolean per state.
 */
package by.a1.androidTv.screens.player

class PausedStateMapFlow(private val upstream: kotlinx.coroutines.flow.Flow<by.a1.common.features.player.PlayerOverlayScreenState>) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        upstream.collect(PausedStateMapCollector(collector))
    }
}
