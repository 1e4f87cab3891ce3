/*
 * Forwards each ad player state it receives to the controller's onAdStateChanged, one call per
 * value, in arrival order.
 */
package by.a1.common.player

import by.a1.common.features.advertisement.AdPlayerState
import kotlinx.coroutines.flow.FlowCollector

internal class AdStateCollector(private val controller: PlayerController) : FlowCollector<AdPlayerState> {
    override suspend fun emit(value: AdPlayerState) {
        controller.onAdStateChanged(value)
    }
}
