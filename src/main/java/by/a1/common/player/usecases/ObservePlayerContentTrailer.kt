/*
 * Maps a parent content's extra-videos list to a player status for one trailer, emitting Loading
 * first and then Ready or Unavailable again on every list emission.
 */
package by.a1.common.player.usecases

import by.a1.common.content.ContentIdentity
import by.a1.common.content.extraVideos.ExtraVideosRepository
import by.a1.common.player.states.PlayerContentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentTrailer(
    private val extraVideosRepository: ExtraVideosRepository,
) {
    operator fun invoke(parentIdentity: ContentIdentity, trailerId: String): Flow<PlayerContentStatus> =
        extraVideosRepository.getFlow(parentIdentity)
            .map { items ->
                val item = items.firstOrNull { it.id == trailerId }
                if (item != null) PlayerContentStatus.Ready.Trailer(item)
                else PlayerContentStatus.Unavailable(ContentIdentity.trailer(trailerId))
            }
            .onStart { emit(PlayerContentStatus.Loading(ContentIdentity.trailer(trailerId))) }
}
