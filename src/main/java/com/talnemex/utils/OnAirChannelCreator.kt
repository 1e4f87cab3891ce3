/*
 * Gives an item view the width of one preview_span_count column of the usable screen and wraps it
 * in an OnAirChannelViewHolder using outer's callbacks.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.androidtv.holders.OnAirChannelViewHolder

class OnAirChannelCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> OnAirChannelViewHolder {

    override fun invoke(unit: Unit, view: View): OnAirChannelViewHolder {
        with(DiffAdapterUtils) {
            view.setWidthByColumnCount(R.integer.preview_span_count)
        }
        return OnAirChannelViewHolder(view, OnAirChannelCallbacks(outer))
    }
}
