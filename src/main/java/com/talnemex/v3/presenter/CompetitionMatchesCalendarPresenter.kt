/*
 * Feeds a matches calendar for one competition to the view and lets the user add or remove a match
 * reminder. The calendar arrives as a list of pairs, each a Day with its list of matches. When a
 * view attaches, a state interactor wrapping LoadMatchesCalendarInteractor is started as a task
 * whose results go to renderState. A reminder toggle picks the add or the delete interactor from
 * the event's type.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.CompetitionMatchesCalendar
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.matches.LoadMatchesCalendarInteractor
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.EventType
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.content.events.items.ProgramEventInfoItem

class CompetitionMatchesCalendarPresenter(competitionId: String) : MvpPresenter<CompetitionMatchesCalendar.View>(),
        CompetitionMatchesCalendar.Presenter {
    /**
     * The factory lambda captures competitionId, so each presenter only ever loads the calendar of
     * the competition it was created with.
     */
    private val observeState =
        ObserveStateMayOfflineInteractor<List<Pair<Day, List<MatchInfoItem>>>, NoParams, LoadMatchesCalendarInteractor> {
            LoadMatchesCalendarInteractor(competitionId)
        }
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        // This starts on every attach. Because of view?., a result that arrives while no view is
        // set is dropped.
        observeState.toTask { view?.renderState(it) }.runWhileViewAttached()
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        // Only FUTURE events get a reminder added and only FUTURE_WITH_REMINDER events get one
        // removed; any other type is ignored. These tasks are run with runWhilePresenterAlive, not
        // with the view-attached scope used for state.
        when (event.type) {
            EventType.FUTURE -> addReminder.toTask(event).runWhilePresenterAlive()
            EventType.FUTURE_WITH_REMINDER -> deleteReminder.toTask(event).runWhilePresenterAlive()
            else -> Unit
        }
    }
}
