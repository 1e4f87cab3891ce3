package com.talnemex.smartphone.screens.movieDetailsStub

import com.talnemex.v3.items.MovieDetailsStubItem

/**
 * Contract of the movie stub screen: the view shows the movie's state, the presenter adds the movie
 * to the bookmarks or removes it.
 */
object MovieDetailsStub {
    interface View {
        fun renderState(state: MovieDetailsStubItem)
    }

    interface Presenter {
        fun addToBookmarks()
        fun removeFromBookmarks()
    }
}
