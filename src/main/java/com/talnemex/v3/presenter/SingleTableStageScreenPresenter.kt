/*
 * Presenter that shows the state of one table stage of a competition while its view is attached.
 * The state source is a stage fetch wrapped for initial loading, and that is passed as a factory
 * lambda to the offline-aware observer.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.SingleTableStageScreen
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.ObserveStateWithInitialLoadingInteractor
import com.talnemex.v3.interactors.competition.GetSingleTableStageInteractor

class SingleTableStageScreenPresenter(
        competitionId: String,
        stageId: String
) : MvpPresenter<SingleTableStageScreen.View>(), SingleTableStageScreen.Presenter {

    private val observeState = ObserveStateMayOfflineInteractor {
        ObserveStateWithInitialLoadingInteractor(
                GetSingleTableStageInteractor(
                        competitionId = competitionId,
                        stageId = stageId
                )
        )
    }

    override fun onViewAttached() {
        super.onViewAttached()

        // The task is bound to view attachment, so each re-attach starts observing again; view is
        // null-checked because it can detach between emissions.
        runWhileViewAttached(
                observeState.toTask {
                    view?.renderState(it)
                }
        )
    }
}
