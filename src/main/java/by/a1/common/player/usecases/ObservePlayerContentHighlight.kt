/*
 * Builds the player state for a highlight within a match. It loads the match details and passes
 * the NTP-based current date into the event's copy, then emits the highlight whose id matches, or
 * the whole match when none does. A Loading state is emitted first only when the match is not
 * already cached.
 */
package by.a1.common.player.usecases

import by.a1.common.content.ContentIdentity
import by.a1.common.content.sport.CompetitionRepository
import by.a1.common.helpers.time.Ntp
import by.a1.common.player.states.PlayerContentStatus
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentHighlight(
    private val competitionRepository: CompetitionRepository,
    private val ntp: Ntp
) {

    operator fun invoke(matchId:String,highlightId: String):Flow<PlayerContentStatus>{
        return (flow {
            val matchDetails = competitionRepository.getMatchDetails(matchId)
            // The event, if present, is copied through copyWithValidType with the NTP time rather
            // than the device clock; a null event stays null.
            matchDetails.copy(
                event = matchDetails.event?.copyWithValidType(
                    Date(ntp.currentTimeMillis)
                )
            ).also {
                emit(it)
            }
        }).map { matchDetails ->
          val highlight = matchDetails.highlights.firstOrNull {
                it.id == highlightId
            }

            // An unknown highlightId falls back to Ready.Match, so the player still receives the
            // match details.
            if(highlight!=null){
                PlayerContentStatus.Ready.Highlight(highlight)
            }
            else{
                PlayerContentStatus.Ready.Match(matchDetails)
            }
        }.onStart<PlayerContentStatus> {
            if (!competitionRepository.hasMatchInCache(matchId)){
                emit(PlayerContentStatus.Loading(ContentIdentity.highlight(highlightId)))
            }
        }
    }
}
