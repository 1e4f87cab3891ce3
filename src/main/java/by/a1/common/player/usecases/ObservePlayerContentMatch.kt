/*
 * Produces the player status for a match. Each collection fetches the match details once and
 * rebuilds its event against the current NTP time, then emits it as a ready state. A loading state
 * comes first when the repository does not have the match cached.
 */
package by.a1.common.player.usecases

import by.a1.common.content.ContentIdentity
import by.a1.common.content.sport.CompetitionRepository
import by.a1.common.helpers.time.Ntp
import by.a1.common.player.states.PlayerContentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor
import java.util.Date

@InjectConstructor
class ObservePlayerContentMatch(
    private val competitionRepository: CompetitionRepository,
    private val ntp: Ntp,
) {
    operator fun invoke(id: String): Flow<PlayerContentStatus> {

        val dataFlow = flow {
            val item = competitionRepository.getMatchDetails(id)
            // A null event stays null, and the date is taken when the flow is collected, not when
            // invoke runs.
            emit(
                item.copy(
                    event = item.event?.copyWithValidType(Date(ntp.currentTimeMillis)),
                )
            )
        }

        return dataFlow
            .map { PlayerContentStatus.Ready.Match(it) }
            .onStart<PlayerContentStatus> {
                // onStart runs before the upstream block, so the cache is checked before
                // getMatchDetails is called.
                if (!competitionRepository.hasMatchInCache(id)) {
                    emit(PlayerContentStatus.Loading(ContentIdentity.match(id)))
                }
            }
    }
}
