/*
 * Presents the group tables of one competition stage as pages, remembers which table was last
 * selected, and toggles match reminders. On attach it first pushes the remembered table id to the
 * view, then starts observing page state built from competitionId and stageId. onTableSelected
 * only updates the remembered id, so the next attach restores that selection.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.GroupTablesScreen
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.competition.ObserveGroupTablesScreenState
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventInfoItem

/**
 * defaultTableId is mutable: it starts as the caller's choice, may be null for no preset table,
 * and is overwritten by every onTableSelected call.
 */
class GroupTablesScreenPresenter(
    competitionId: String,
    stageId: String,
    private var defaultTableId: String?
) : MvpPresenter<GroupTablesScreen.View>(),
    GroupTablesScreen.Presenter {
    private val observeState =
        ObserveStateMayOfflineInteractor<List<GroupTablesScreen.Page>, NoParams, ObserveGroupTablesScreenState> {
            ObserveGroupTablesScreenState(competitionId, stageId)
        }
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        // This is sent before state observation starts, so the view already knows the preferred
        // table when pages are rendered. With a null id no selection is pushed.
        defaultTableId?.let { view?.setDefaultSelectedTableId(it) }
        observeState.toTask { view?.renderState(it) }.runWhileViewAttached()
    }

    override fun onTableSelected(tableId: String) {
        // Only stores the id. Nothing is sent to the view here; the value is read on the next
        // onViewAttached.
        defaultTableId = tableId
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        // Same split as elsewhere: FUTURE adds, FUTURE_WITH_REMINDER deletes, and any other event
        // type is a no-op.
        when (event.type) {
            EventType.FUTURE -> addReminder.toTask(event).runWhilePresenterAlive()
            EventType.FUTURE_WITH_REMINDER -> deleteReminder.toTask(event).runWhilePresenterAlive()
            else -> Unit
        }
    }
}
