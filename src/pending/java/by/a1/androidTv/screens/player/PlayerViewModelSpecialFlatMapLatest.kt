/*
 * Handles each player overlay state by storing the parent identity on the view model and showing
 * or hiding the channel number from the content status. It then emits one ContentIdentity: the
 * status's own identity, or the model's initial content identity when the status or its identity
 * is null.
 */
package by.a1.androidTv.screens.player

import by.a1.androidTv.screens.base.helper.ChannelHelper
import by.a1.common.content.ContentIdentity
import by.a1.common.features.player.PlayerOverlayScreenState
import by.a1.common.player.states.WithParentIdentity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class PlayerViewModelSpecialFlatMapLatest(private val model: PlayerViewModel) {
    suspend fun FlowCollector<ContentIdentity>.invoke(playerOverlayScreenState: PlayerOverlayScreenState) {
        // This becomes null when the status is not WithParentIdentity, which clears any earlier
        // parent.
        model.parentContentIdentity =
            (playerOverlayScreenState.contentWithAvailabilityState.contentStatus as? WithParentIdentity)?.parentIdentity
        ChannelHelper.showHideChannelNumberWithContentStatus(
            playerOverlayScreenState.contentWithAvailabilityState.contentStatus
        )
        // A one-element flow means emitAll sends exactly one value for each call.
        emitAll(flowOf(playerOverlayScreenState.contentWithAvailabilityState.contentStatus?.contentIdentity 
            ?: model.initialContent.identity))
    }
}
