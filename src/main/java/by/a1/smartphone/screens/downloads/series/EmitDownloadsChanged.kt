/*
 * Emits a single Unit to the collector as a bare change signal.
 */
package by.a1.smartphone.screens.downloads.series

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Unit>.emitDownloadsChanged() {
    emit(Unit)
}
