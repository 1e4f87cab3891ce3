/*
 * Emits the repository's channel-to-EpgInfo maps for the given channels, observed at the
 * repository's NTP time.
 */
package by.a1.common.content.events

import by.a1.common.content.events.items.EpgInfo
import java.util.Date
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun FlowCollector<Map<String, EpgInfo>>.emitCurrentEpgInfo(
    repository: EventsRepository,
    channelsIds: List<String>,
    trigger: Long,
) {
    // emitAll forwards every map and suspends until the repository's flow completes.
    emitAll(
        repository.observeAndFetchEpgInfoByTime(channelsIds, Date(repository.ntp.now()))
    )
}
