/*
 * Turns a content identity into a flow of player states: a Loading state first, but only when the
 * audioshow is not cached, then one Ready.Audioshow holding the fetched details.
 */
package by.a1.common.player.usecases

import by.a1.common.content.ContentIdentity
import by.a1.common.content.audioshow.AudioshowRepository
import by.a1.common.player.states.PlayerContentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentAudioshow(
    private val audioshowRepository: AudioshowRepository,
) {

    operator fun invoke(contentIdentity: ContentIdentity): Flow<PlayerContentStatus> {
        return (flow {
            emit(PlayerContentStatus.Ready.Audioshow(audioshowRepository.getAudioshowDetails(contentIdentity)))
        }).onStart<PlayerContentStatus> {
            // onStart runs before the flow body, so the cache check happens before the details are
            // fetched.
            if (!audioshowRepository.hasInCache(contentIdentity.id)) {
                emit(PlayerContentStatus.Loading(contentIdentity))
            }
        }
    }
}
