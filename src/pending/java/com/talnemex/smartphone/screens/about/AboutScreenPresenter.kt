/*
 * Presenter that opens three web pages through one shared navigation interactor and, when a view
 * attaches, logs an analytics event and shows app info; the interactor reports back either a
 * no-connection dialog or a web page route.
 */
package com.talnemex.smartphone.screens.about

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.features.about.AppInfo
import com.talnemex.features.about.NavigateToWebPageFormConfigInteractor
import com.talnemex.mvp.MvpPresenter

class AboutScreenPresenter : MvpPresenter<AboutScreenView>() {
    /**
     * Both callbacks reach the view through a null-safe call, so if no view is attached when they
     * fire, nothing is shown.
     */
    private val configPageNavigationInteractor = NavigateToWebPageFormConfigInteractor(
            showNoInternetConnection = { view?.showNoInternetConnectionDialog() },
            showPage = { view?.router?.webPage(it, true) }
    )

    fun goToPrivacyPolicy() {
        // The lambda only selects which URL field the interactor opens.
        runWhilePresenterAlive { configPageNavigationInteractor.navigateToUrl { privacyPath } }
    }

    fun goToUserAgreement() {
        runWhilePresenterAlive { configPageNavigationInteractor.navigateToUrl { eulaPath } }
    }

    fun goToWebVersion() {
        runWhilePresenterAlive { configPageNavigationInteractor.navigateToUrl { mainSiteUrl } }
    }

    override fun onViewAttached() {
        super.onViewAttached()

        // This runs on every onViewAttached call, so each re-attach logs the event again.
        AnalyticsManager.showAbout()
        view?.showAppInfo(AppInfo.create(applicationContext))
    }
}
