/*
 * Builds a VodViewHolder typed to ShortSeriesPosterItem on callbacks from outer, once the view's
 * width is set to one poster_span_count column of the usable screen.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.viewholders.VodViewHolder

class ShortSeriesPosterCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> VodViewHolder<ShortSeriesPosterItem> {

    override fun invoke(unit: Unit, view: View): VodViewHolder<ShortSeriesPosterItem> {
        with(DiffAdapterUtils) {
            view.setWidthByColumnCount(R.integer.poster_span_count)
        }
        return VodViewHolder(view, ShortSeriesPosterCallbacks(outer))
    }
}
