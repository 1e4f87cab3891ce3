/*
 * Maps each ConnectionStatus to an offline flag: true when isConnected() is false, false when it
 * is true, with one value per status.
 */
package by.a1.androidTv.newscreens.player

import by.a1.common.connectivity.ConnectionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OfflineStateFlow(
    private val flow: Flow<ConnectionStatus>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect {
            collector.emit(!it.isConnected())
        }
    }
}
