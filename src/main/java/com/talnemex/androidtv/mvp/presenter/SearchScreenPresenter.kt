/*
 * Runs a search screen whose state comes from a wrapping interactor that builds the search
 * interactor on demand. Query, date-filter and submit events go to that wrapped interactor. The
 * last query is kept so a reattached view gets its text back, and submit first offers that query
 * to the developer console.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.mvp.contracts.SearchScreen
import com.talnemex.androidtv.mvp.interactors.ObserveSearchScreenStateInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.tasks.toTask
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor

import java.util.Date

class SearchScreenPresenter : MvpPresenter<SearchScreen.View>(), SearchScreen.Presenter {
    private val observeState = ObserveStateMayOfflineInteractor<SearchScreen.State, NoParams, ObserveSearchScreenStateInteractor> { ObserveSearchScreenStateInteractor() }

    private var lastQuery: String = ""

    override fun onViewAttached() {
        super.onViewAttached()
        // Restores text typed before a detach; on first attach this is the empty initial query.
        view?.setInitQuery(lastQuery)
        observeState.toTask { state ->
            view?.renderState(state)
        }.runWhileViewAttached()
    }

    override fun onQueryChanged(query: String) {
        lastQuery = query
        observeState.getOrCreateWrappedInteractor().onQueryChanged(query)
    }

    override fun onDateFilterChanged(startDate: Date?, endDate: Date?) {
        observeState.getOrCreateWrappedInteractor().onDateFilterChanged(startDate, endDate)
    }

    override fun onSubmitClick() {
        // If the console handles the query as a command, the normal search submit is skipped.
        if (!processIfCommand(lastQuery)) {
            observeState.getOrCreateWrappedInteractor().onSubmitClick()
        }
    }

    private fun processIfCommand(query: String): Boolean {
        return DevConsole.getInstance().processCommand(query)
    }

}
