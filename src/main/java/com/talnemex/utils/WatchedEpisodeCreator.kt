/*
 * Sets an item view to one preview_span_count column of the usable screen width, then wraps it in
 * a WatchedEpisodeViewHolder with callbacks from outer.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.androidtv.holders.WatchedEpisodeViewHolder

class WatchedEpisodeCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> WatchedEpisodeViewHolder {
    override fun invoke(unit: Unit, view: View): WatchedEpisodeViewHolder {
        with(DiffAdapterUtils) {
            view.setWidthByColumnCount(R.integer.preview_span_count)
        }
        return WatchedEpisodeViewHolder(view, WatchedEpisodeCallbacks(outer))
    }
}
