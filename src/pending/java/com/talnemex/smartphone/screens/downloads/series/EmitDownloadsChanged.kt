/*
 * Signals a downloads change by emitting Unit, which carries no payload, to this collector.
 */
package com.talnemex.smartphone.screens.downloads.series

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.emitDownloadsChanged() {
    emit(Unit)
}
