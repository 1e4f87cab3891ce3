/*
 * Pairs a ready episode status with a related content state, returning both as one Pair.
 */
package by.a1.androidTv.screens.player

import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.PlayerContentStatus

private fun episodeWithRelatedState(
    info: PlayerContentStatus.Ready.EpisodeWithSeriesInfo,
    state: RelatedContentState
) = info to state
