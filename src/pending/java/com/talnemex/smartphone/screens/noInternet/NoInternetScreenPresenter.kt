/*
 * Presenter for the offline screen: it forwards the about and downloads actions to the view's
 * router, and on each attach renders the downloads flag and starts waiting for the main page.
 */
package com.talnemex.smartphone.screens.noInternet

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import by.a1.common.features.downloads.DownloadsManager
import com.talnemex.v3.interactors.pages.GetMainPageWhenOnlineInteractor

class NoInternetScreenPresenter : MvpPresenter<NoInternetScreenView>() {
    fun goToAbout() {
        view?.router?.showAbout()
    }

    fun goToDownloads() {
        view?.router?.showDownloads()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.renderState(NoInternetScreenView.State(DownloadsManager.featureEnabled))

        // Started through runWhileViewAttached rather than directly; only success is handled,
        // closing the view and opening the returned page.
        runWhileViewAttached(
            GetMainPageWhenOnlineInteractor().interact().toTask(
                onSuccess = {
                    view?.closeAndGoToPage(it)
                }
            )
        )
    }
}
