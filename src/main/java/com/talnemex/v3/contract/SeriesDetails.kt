/*
 * Pairs a view that renders a State snapshot, opens the player for a content identity and exposes
 * a nested PIN code validator view with a presenter that receives play and vote toggle commands.
 */
package com.talnemex.v3.contract

import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.v3.items.VoteItem
import com.talnemex.v3.items.WatchAvailabilityState

object SeriesDetails {

    /**
     * Sealed, so a when over both id kinds is exhaustive.
     */
    sealed class Args {
        class SeriesId(val id: String) : Args()
        class EpisodeId(val id: String) : Args()
    }

    data class State(
        val item: SeriesDetailsItem,
        val nextEpisode: EpisodeInSeriesItem?,
        val nextEpisodeAvailability: WatchAvailabilityState,
        val vote: VoteItem?
    )

    interface View {
        fun renderState(state: State)
        val pinCodeValidatorView: PinCodeValidator.View
        fun goToPlayer(content: ContentIdentity)
    }

    interface Presenter {
        fun playNextEpisode()
        fun toggleVoteDown()
        fun toggleVoteUp()
    }
}
