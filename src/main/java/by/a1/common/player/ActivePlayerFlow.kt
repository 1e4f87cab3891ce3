/*
 * Turns a stream of player states into a Boolean stream with one value per state, true only for
 * PlayerState.Active.
 */
package by.a1.common.player

import com.talnemex.eventbasedplayer.state.PlayerState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActivePlayerFlow(private val source: Flow<PlayerState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { state ->
            collector.emit(state is PlayerState.Active)
        }
    }
}
