/*
 * Observes calendar info for one competition and renders each emitted state on the attached view.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.CompetitionEventsCalendar
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.ObserveStateWithInitialLoadingInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionCalendarInfoInteractor
import by.a1.common.content.sport.CompetitionCalendarInfo

class CompetitionEventsCalendarPresenter(
        val competitionId: String,
        val info: CompetitionCalendarInfo? = null
) : MvpPresenter<CompetitionEventsCalendar.View>(), CompetitionEventsCalendar.Presenter {
    /**
     * info, null by default, is passed as the second argument of
     * ObserveStateWithInitialLoadingInteractor alongside the calendar interactor.
     */
    private val observeState = ObserveStateMayOfflineInteractor {
        ObserveStateWithInitialLoadingInteractor(
                GetCompetitionCalendarInfoInteractor(competitionId),
                info)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Started again on every attach, and every value is passed straight to renderState.
        runWhileViewAttached(observeState.toTask { stateOrOffline ->
            view?.renderState(stateOrOffline)
        })
    }
}
