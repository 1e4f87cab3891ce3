/*
 * Sizes an item view as one preview_span_count column of the usable screen and returns a
 * WatchedMovieViewHolder built on outer's callbacks.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.androidtv.holders.WatchedMovieViewHolder

class WatchedMovieCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> WatchedMovieViewHolder {
    override fun invoke(unit: Unit, view: View): WatchedMovieViewHolder {
        with(DiffAdapterUtils) {
            view.setWidthByColumnCount(R.integer.preview_span_count)
        }
        return WatchedMovieViewHolder(view, WatchedMovieCallbacks(outer))
    }
}
