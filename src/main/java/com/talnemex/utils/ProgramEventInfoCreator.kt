/*
 * Sets an item view's width to one preview_span_count column of the usable screen, then returns a
 * ProgramEventInfoViewHolder whose callbacks are built from outer.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.R
import com.talnemex.androidtv.holders.ProgramEventInfoViewHolder

class ProgramEventInfoCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> ProgramEventInfoViewHolder {

    override fun invoke(unit: Unit, view: View): ProgramEventInfoViewHolder {
        with(DiffAdapterUtils) {
            view.setWidthByColumnCount(R.integer.preview_span_count)
        }
        return ProgramEventInfoViewHolder(view, ProgramEventInfoCallbacks(outer))
    }
}
