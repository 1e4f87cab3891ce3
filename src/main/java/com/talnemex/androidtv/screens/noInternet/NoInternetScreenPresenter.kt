/*
 * Once the view attaches, runs the interactor as a task and hands the page it yields to the view,
 * which navigates there and closes the screen.
 */
package com.talnemex.androidtv.screens.noInternet

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.pages.GetMainPageWhenOnlineInteractor

class NoInternetScreenPresenter : MvpPresenter<NoInternetScreenView>() {

    override fun onViewAttached() {
        super.onViewAttached()

        // Only a success handler is given.
        runWhileViewAttached(
                GetMainPageWhenOnlineInteractor()
                        .interact()
                        .toTask(
                                onSuccess = { view?.closeAndGoToPage(it) }
                        )
        )
    }
}
