/*
 * Sizes an item view to one preview_span_count column of the usable screen, then wraps it in a
 * MatchInCollectionViewHolder with callbacks built from outer.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.v3.viewholders.MatchInCollectionViewHolder

class MatchInCollectionCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> MatchInCollectionViewHolder {

    override fun invoke(unit: Unit, view: View): MatchInCollectionViewHolder {
        with(DiffAdapterUtils) {
            view.setWidthByColumnCount(R.integer.preview_span_count)
        }
        return MatchInCollectionViewHolder(view, MatchInCollectionCallbacks(outer))
    }
}
