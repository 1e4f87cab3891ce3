/*
 * Turns a PlayerOverlayState flow into a Boolean flow by collecting upstream through
 * OverlayVisibleCollector. Each collect call wraps the given collector anew and starts its own
 * upstream collection.
 */
package by.a1.smartphone.screens.main

import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OverlayVisibleFlow(
    private val upstream: Flow<PlayerOverlayState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            OverlayVisibleCollector(collector)
        )
    }
}

/** Whether the player overlay is open: collectOverlayNavigation reads it as mapState(). */
internal fun Flow<PlayerOverlayState>.mapState(): Flow<Boolean> = OverlayVisibleFlow(this)
