package com.talnemex.utils

import android.view.View
import by.a1.common.content.sport.tables.TournamentTableHeader
import by.a1.smartphone.screens.blocks.sport.TournamentTableRowItemViewHolder
import com.talnemex.difflist.utils.StubViewHolder

/** The tournament table's header row in the segments registry (SegmentsAdapterConfig): a fixed layout. */
internal object TournamentTableHeaderRegistration : (Unit, View) -> StubViewHolder<TournamentTableHeader> {
    override fun invoke(unit: Unit, view: View) = StubViewHolder<TournamentTableHeader>(view)
}

/** A tournament table's row in the segments registry (SegmentsAdapterConfig). */
internal object TournamentTableRowRegistration : (Unit, View) -> TournamentTableRowItemViewHolder {
    override fun invoke(unit: Unit, view: View) = TournamentTableRowItemViewHolder(view)
}
