package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.TournamentTableBlockHeaderViewHolder

internal class TournamentTableHeaderFactory(val parent: SegmentsAdapterConfig) : (Unit, View) -> TournamentTableBlockHeaderViewHolder {
    override fun invoke(unit: Unit, it: View): TournamentTableBlockHeaderViewHolder {
        // Header actions go through a handler built from this factory, not directly through the
        // router.
        return TournamentTableBlockHeaderViewHolder(it, TournamentTableHeaderActionHandler(this))
    }

}
