/*
 * Collects player events and calls onClose for each Close event; every other event type is
 * ignored.
 */
package by.a1.androidTv.newscreens.player

import by.a1.androidTv.newscreens.player.state.PlayerEvent
import kotlinx.coroutines.flow.FlowCollector

private class PlayerEventCollector(
    private val onClose: () -> Unit,
) : FlowCollector<PlayerEvent> {

    override suspend fun emit(value: PlayerEvent) {
        val event = value
        if (event is PlayerEvent.Close) onClose()
    }
}
