/*
 * Contract for a movie details screen, shaped like the match details one but adding
 * recommendations, bookmarks and voting to State and the presenter.
 */
package com.talnemex.v3.contract

import by.a1.common.content.ContentIdentity
import by.a1.common.content.movies.MovieDetailsItem
import com.talnemex.v3.items.ShortMovieItem
import com.talnemex.v3.items.VoteItem
import com.talnemex.v3.items.WatchAvailabilityState

object MovieDetails {
    data class State(
            val item: MovieDetailsItem,
            val availability: WatchAvailabilityState,
            val recommended: List<ShortMovieItem>,
            val vote: VoteItem?
    )

    interface Presenter {
        fun play()
        fun addToBookmarks()
        fun removeFromBookmarks()
        fun toggleVoteUp()
        fun toggleVoteDown()
    }

    interface View {
        fun renderState(state: State)

        fun goToPlayer(content: ContentIdentity)

        val pinCodeValidatorView: PinCodeValidator.View
    }
}
