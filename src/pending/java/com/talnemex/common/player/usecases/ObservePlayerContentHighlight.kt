/*
 * Builds a player-state flow for a highlight within a match: it fetches the match details and
 * swaps the event for copyWithValidType applied to the current NTP time. It then emits
 * HighlightLoaded when the match holds that highlight id, else MatchLoaded; an uncached match is
 * preceded by a placeholder.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.sport.CompetitionRepository
import com.talnemex.common.content.sport.items.MatchDetailsItem
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.kotlin.extensions.coroutine.suspendToFlow
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentHighlight(
    private val competitionRepository: CompetitionRepository,
    private val ntp: Ntp
) {
    operator fun invoke(matchId: String, highlightId: String): Flow<PlayerContentState> = suspendToFlow {
        // A null event stays null, and the copy changes only the event field.
        competitionRepository.getMatchDetails(matchId).let { item ->
            item.copy(
                event = item.event?.copyWithValidType(
                    Date(ntp.now())
                )
            )
        }
    }.map<MatchDetailsItem, PlayerContentState> { match ->
        match.highlights.find { it.id == highlightId }?.let {
            // The first highlight with a matching id wins; if none matches, the whole match is
            // emitted rather than an error.
            PlayerContentState.ChannelState.HighlightLoaded(it)
        } ?: PlayerContentState.ChannelState.MatchLoaded(match)
    }.onStart {
        if (!competitionRepository.hasMatchInCache(matchId)) {
            // The cache check uses matchId, but the placeholder identity is built from
            // highlightId.
            emit(PlayerContentState.ChannelIdentityState(ContentIdentity.highlight(highlightId)))
        }
    }
}
