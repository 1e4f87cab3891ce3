/*
 * Creates the tournament table block header view holder with a TournamentTableHeaderActionHandler
 * given this factory, whose public parent exposes the config.
 */
package com.talnemex.utils

import android.view.View

import by.a1.smartphone.screens.blocks.sport.TournamentTableBlockHeaderViewHolder

internal class TournamentTableHeaderFactory(val parent: SegmentsAdapterConfig) : (Unit, View) -> TournamentTableBlockHeaderViewHolder {
    override fun invoke(unit: Unit, it: View): TournamentTableBlockHeaderViewHolder {
        return TournamentTableBlockHeaderViewHolder(it, TournamentTableHeaderActionHandler(this))
    }

}
