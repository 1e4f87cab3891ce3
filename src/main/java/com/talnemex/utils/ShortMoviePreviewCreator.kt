/*
 * Creates a MovieViewHolder typed to ShortMoviePreviewItem, with callbacks from outer, after
 * sizing the view as one preview_span_count column of the usable screen width.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.viewholders.MovieViewHolder

class ShortMoviePreviewCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> MovieViewHolder<ShortMoviePreviewItem> {

    override fun invoke(unit: Unit, view: View): MovieViewHolder<ShortMoviePreviewItem> {
        with(DiffAdapterUtils) {
            view.setWidthByColumnCount(R.integer.preview_span_count)
        }
        return MovieViewHolder(view, ShortMoviePreviewCallbacks(outer))
    }
}
