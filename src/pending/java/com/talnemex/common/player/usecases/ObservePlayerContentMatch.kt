/*
 * Builds a flow of player states for a match: on collection it may first emit the match identity,
 * then fetches the match details, refreshes the event using NTP time and emits the result as
 * MatchLoaded.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.sport.CompetitionRepository
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.kotlin.extensions.coroutine.suspendAsFlow
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentMatch(
    private val competitionRepository: CompetitionRepository,
    private val ntp: Ntp
) {
    fun observe(id: String): Flow<PlayerContentState> = suspendAsFlow {
        // A non-null event is rebuilt via copyWithValidType with the current NTP time instead of
        // the device clock; a null event stays null.
        competitionRepository.getMatchDetails(id).let { match ->
            match.copy(event = match.event?.copyWithValidType(Date(ntp.currentTimeMillis())))
        }
    }.map { PlayerContentState.ChannelState.MatchLoaded(it) }.onStart<PlayerContentState> {
        // Without cached details, the identity is emitted before the loaded state
        if (competitionRepository.hasMatchInCache(id)) return@onStart
        emit(PlayerContentState.ChannelIdentityState(ContentIdentity.match(id)))
    }
}
