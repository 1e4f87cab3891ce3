/*
 * Creates a MovieViewHolder typed to ShortMoviePosterItem, with callbacks from outer, after sizing
 * the view as one poster_span_count column of the usable screen width.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.viewholders.MovieViewHolder

class ShortMoviePosterCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> MovieViewHolder<ShortMoviePosterItem> {

    override fun invoke(unit: Unit, view: View): MovieViewHolder<ShortMoviePosterItem> {
        with(DiffAdapterUtils) {
            view.setWidthByColumnCount(R.integer.poster_span_count)
        }
        return MovieViewHolder(view, ShortMoviePosterCallbacks(outer))
    }
}
