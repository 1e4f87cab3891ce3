/*
 * Shows a horizontal row of recommended movie posters with a title above it. The constructor sets
 * up the RecyclerView with a horizontal layout manager, an adapter that builds one kind of poster
 * view, and spacing at the end of the row. After that, update is the only entry point. Clicking a
 * poster goes through TransitionClickHelper, which calls showMovieDetails with that item's id.
 */
package com.talnemex.androidtv.holders

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.addEndSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortMovieItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.navigation.Router

class RecommendedMoviesHolder(
    private val titleView: TextView,
    private val moviesListView: RecyclerView,
    internal val router: Router
) {
    /**
     * Read once, then forced onto every inflated poster view so all posters in the row share this
     * pixel width.
     */
    private val movieWidth = moviesListView.context.resources.getDimensionPixelSize(R.dimen.item_poster_width)
    private val moviesAdapter = DiffAdapter.create {
        register<ShortMoviePosterItem, MoviePosterViewHolder<ShortMoviePosterItem>>(R.layout.item_movie_poster) { _, view ->
            view.layoutParams.width = movieWidth
            MoviePosterViewHolder(
                itemView = view,
                transitedItemClickListener = TransitionClickHelper(router) { showMovieDetails(it.id) }
            )
        }
    }
    private val moviesLayoutManager = LinearLayoutManagerAndroidTv.horizontal(moviesListView.context, true)

    init {
        with(moviesListView) {
            layoutManager = moviesLayoutManager
            adapter = moviesAdapter
            disableDefaultChangeAnimation()
            addEndSpaceDecoration(resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))
        }
    }

    /**
     * The title and the list follow the same rule: an empty list hides both, and one or more
     * movies shows both.
     */
    fun update(movies: List<ShortMovieItem>) {
        showTitle(movies.isNotEmpty())
        showMovies(movies)
    }

    private fun showTitle(enabled: Boolean) {
        titleView.setVisible(enabled)
    }

    private fun showMovies(episodes: List<ShortMovieItem>) {
        // The adapter gets the list before visibility changes, so an empty list also clears
        // posters left from an earlier update.
        moviesAdapter.showItems(episodes)
        moviesListView.setVisible(episodes.isNotEmpty())
    }
}
