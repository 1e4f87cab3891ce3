/*
 * Contract for group tournament tables: the view renders pages, each a table with its matches, and
 * takes a default selected table id, while the presenter handles table selection and event
 * reminders.
 */
package com.talnemex.v3.contract

import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.utils.MayOfflineOrLoading
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.sport.tables.TournamentTableItem

object GroupTablesScreen {
    interface View {
        fun setDefaultSelectedTableId(tableId: String)
        fun renderState(state: MayOfflineOrLoading<List<Page>>)
    }

    interface Presenter {
        fun toggleReminder(event: ProgramEventInfoItem)
        fun onTableSelected(tableId: String)
    }

    data class Page(
        val table: TournamentTableItem,
        val matches: List<MatchInfoItem>
    )
}
