/*
 * Observes the events of one competition for a single day and a set of channels, and renders every
 * emitted state on the attached view.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.CompetitionEventsByDay
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.ObserveStateWithInitialLoadingInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionEventsByChannelsAndDay
import by.a1.common.content.events.items.Day
import by.a1.common.content.channels.ShortChannelItem

class CompetitionEventsByDayPresenter(
        private val day: Day,
        private val competitionId: String,
        private val channels: List<ShortChannelItem>) : MvpPresenter<CompetitionEventsByDay.View>(), CompetitionEventsByDay.Presenter {

    /**
     * The inner interactor is built inside a lambda handed to ObserveStateMayOfflineInteractor,
     * and the constructor arguments are captured unchanged.
     */
    private val observeState = ObserveStateMayOfflineInteractor {
        ObserveStateWithInitialLoadingInteractor(GetCompetitionEventsByChannelsAndDay(day, competitionId, channels))
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Each attach starts a new observation, limited to the attach period, and each emitted
        // value goes straight to renderState.
        runWhileViewAttached(observeState.toTask { stateOrOffline ->
            view?.renderState(stateOrOffline)
        })
    }
}
