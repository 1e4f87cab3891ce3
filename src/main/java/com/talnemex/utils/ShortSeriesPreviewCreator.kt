/*
 * Builds a VodViewHolder typed to ShortSeriesPreviewItem on callbacks from outer, once the view's
 * width is set to one preview_span_count column of the usable screen.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.viewholders.VodViewHolder

class ShortSeriesPreviewCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> VodViewHolder<ShortSeriesPreviewItem> {

    override fun invoke(unit: Unit, view: View): VodViewHolder<ShortSeriesPreviewItem> {
        with(DiffAdapterUtils) {
            view.setWidthByColumnCount(R.integer.preview_span_count)
        }
        return VodViewHolder(view, ShortSeriesPreviewCallbacks(outer))
    }
}
