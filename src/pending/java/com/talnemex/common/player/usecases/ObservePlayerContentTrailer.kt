/*
 * Maps the parent's extra-videos flow to player states for one trailer id: a matching item becomes
 * a Trailer channel state, otherwise a content identity state for that id, and every collection
 * starts with a channel identity placeholder.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.extraVideos.ExtraVideosRepository
import com.talnemex.common.player.states.PlayerContentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentTrailer(private val extraVideosRepository: ExtraVideosRepository) {
    fun observe(parentIdentity: ContentIdentity, trailerId: String): Flow<PlayerContentState> {
        // Each emitted list is searched anew, so a trailer that appears in a later list replaces
        // the identity state.
        return extraVideosRepository.getFlow(parentIdentity)
            .map { items ->
                items
                    .find { it.id == trailerId }
                    ?.let { PlayerContentState.ChannelState.Trailer(it) }
                    ?: PlayerContentState.ContentIdentityState(ContentIdentity.trailer(trailerId))
            }
            .onStart<PlayerContentState> {
                emit(PlayerContentState.ChannelIdentityState(ContentIdentity.trailer(trailerId)))
            }
    }
}
