/*
 * Wraps an audioshow lookup in a player-state flow: if the repository has nothing cached for the
 * id, collectors first get a ChannelIdentityState placeholder, then AudioshowLoaded with the
 * fetched details.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.audioshow.AudioshowRepository
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.kotlin.extensions.coroutine.suspendToFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentAudioshow(private val audioshowRepository: AudioshowRepository) {
    operator fun invoke(contentIdentity: ContentIdentity): Flow<PlayerContentState> = suspendToFlow {
        PlayerContentState.ChannelState.AudioshowLoaded(
            audioshowRepository.getAudioshowDetails(contentIdentity)
        )
    }.onStart {
        // onStart runs before the upstream block, so this cache check comes before the details
        // fetch.
        if (!audioshowRepository.hasInCache(contentIdentity.id)) {
            emit(PlayerContentState.ChannelIdentityState(contentIdentity))
        }
    }
}
