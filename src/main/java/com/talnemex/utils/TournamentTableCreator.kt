/*
 * Wraps an item view in a TournamentTableViewHolder with callbacks from outer; no width is set and
 * the Unit argument is unused.
 */
package com.talnemex.utils

import android.view.View

import by.a1.smartphone.screens.blocks.sport.TournamentTableViewHolder

class TournamentTableCreator(private val outer: HorizontalAdapterItems) :
    (Unit, View) -> TournamentTableViewHolder {
    override fun invoke(unit: Unit, view: View) =
        TournamentTableViewHolder(view, TournamentTableCallbacks(outer))
}
