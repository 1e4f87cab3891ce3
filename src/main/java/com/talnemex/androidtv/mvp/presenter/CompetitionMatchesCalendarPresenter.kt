/*
 * Loads the matches calendar for one competition through an offline-aware wrapper and renders each
 * emitted state while the view is attached.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.mvp.contracts.CompetitionMatchesCalendar
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.matches.LoadMatchesCalendarInteractor

class CompetitionMatchesCalendarPresenter(competitionId: String) :
    MvpPresenter<CompetitionMatchesCalendar.View>(),
    CompetitionMatchesCalendar.Presenter {
    /**
     * The loader is passed as a lambda, so the wrapper creates it. This is the only place
     * competitionId is used.
     */
    private val observeState =
        ObserveStateMayOfflineInteractor { LoadMatchesCalendarInteractor(competitionId) }

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeState.toTask { view?.renderState(it) })
    }
}
