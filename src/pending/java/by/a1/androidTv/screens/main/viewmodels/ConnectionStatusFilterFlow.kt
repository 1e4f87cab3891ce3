/*
 * Wraps a connectivity flow so that each status is first reported to the view model as a connected
 * flag, and only then is filtered. Like any cold flow, nothing runs until collect is called, and
 * each collect subscribes to the upstream again.
 */
package by.a1.androidTv.screens.main.viewmodels

import com.talnemex.connectivity.ConnectionStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Publishes every connectivity change and passes on only statuses other than DISCONNECTED.
internal class ConnectionStatusFilterFlow(
    private val upstream: Flow<ConnectionStatus>,
    private val viewModel: MainAndroidTvViewModel
) : Flow<ConnectionStatus> {
    override suspend fun collect(collector: FlowCollector<ConnectionStatus>) {
        upstream.collect { status ->
            val connected = status != ConnectionStatus.DISCONNECTED
            viewModel.connectionState.emit(connected)
            if (connected) {
                // This runs once for each status that is passed on, before the collector sees it,
                // so repeated connected statuses call it repeatedly.
                viewModel.incrementLoader()
                collector.emit(status)
            }
        }
    }
}
