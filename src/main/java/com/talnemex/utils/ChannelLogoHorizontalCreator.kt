/*
 * Turns an item view into a ChannelLogoHorizontalViewHolder whose callbacks come from outer, after
 * sizing the view as one column of icon_span_count.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.v3.viewholders.ChannelLogoHorizontalViewHolder

class ChannelLogoHorizontalCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> ChannelLogoHorizontalViewHolder {

    override fun invoke(unit: Unit, view: View): ChannelLogoHorizontalViewHolder {
        with(DiffAdapterUtils) {
            // Width becomes the usable screen width divided by the icon column count.
            view.setWidthByColumnCount(R.integer.icon_span_count)
        }
        return ChannelLogoHorizontalViewHolder(view, ChannelLogoHorizontalCallbacks(outer))
    }
}
