/*
 * Passes each content-with-availability value from a flow to updateContentState, in the order the
 * flow emits them.
 */
package com.talnemex.common.player

import com.talnemex.common.player.states.ContentWithAvailability
import kotlinx.coroutines.flow.FlowCollector

private class PlayerStateCollector(private val controller: PlayerController) : FlowCollector<ContentWithAvailability> { private fun handleState(content: ContentWithAvailability) { controller.updateContentState(content) } override suspend fun emit(value: ContentWithAvailability) { handleState(value) } }
