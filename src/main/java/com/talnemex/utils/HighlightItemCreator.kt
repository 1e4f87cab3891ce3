/*
 * Builds a HighlightItemViewHolder on callbacks from outer, first setting the view's width to one
 * column of preview_span_count across the usable screen.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.v3.viewholders.HighlightItemViewHolder

class HighlightItemCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> HighlightItemViewHolder {
    override fun invoke(unit: Unit, view: View): HighlightItemViewHolder {
        with(DiffAdapterUtils) {
            view.setWidthByColumnCount(R.integer.preview_span_count)
        }
        return HighlightItemViewHolder(view, HighlightItemCallbacks(outer))
    }
}
