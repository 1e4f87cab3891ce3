/*
 * Forwards each content-with-availability state to the controller's
 * onContentWithAvailabilityStateChanged, one call per emitted value, in arrival order.
 */
package by.a1.common.player

import by.a1.common.player.states.ContentWithAvailabilityState
import kotlinx.coroutines.flow.FlowCollector

internal class ContentWithAvailabilityCollector(private val controller: PlayerController) : FlowCollector<ContentWithAvailabilityState> {
    override suspend fun emit(value: ContentWithAvailabilityState) {
        controller.onContentWithAvailabilityStateChanged(value)
    }
}
