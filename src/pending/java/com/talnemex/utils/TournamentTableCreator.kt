package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.TournamentTableViewHolder

class TournamentTableCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> TournamentTableViewHolder {
    /**
     * Builds the holder without changing the view's width.
     */
    override fun invoke(unit: Unit, view: View) =
        TournamentTableViewHolder(view, TournamentTableCallbacks(outer))
}
