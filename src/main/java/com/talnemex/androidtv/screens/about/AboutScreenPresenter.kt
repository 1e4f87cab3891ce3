/*
 * Drives the About screen: on attach it reports an analytics event and sends app details to the
 * view. Its two actions open the privacy or agreement page whose path comes from global config.
 */
package com.talnemex.androidtv.screens.about

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.features.about.AppInfo
import com.talnemex.features.about.NavigateToWebPageFormConfigInteractor
import com.talnemex.mvp.MvpPresenter
import by.a1.common.configs.globalConfig

class AboutScreenPresenter : MvpPresenter<AboutScreenView>() {
    /**
     * The first callback shows the no-connection dialog and the second opens a URL through the
     * view's router; both do nothing when no view is attached.
     */
    private val configPageNavigationInteractor = NavigateToWebPageFormConfigInteractor(
        { view?.showNoInternetConnectionDialog() },
        { url -> view?.router?.webPage(url, true) }
    )

    fun goToPrivacyPolicy() {
        runWhilePresenterAlive {
            configPageNavigationInteractor.navigateToUrl { globalConfig.authConfig.privacyPath }
        }
    }

    fun goToUserAgreement() {
        runWhilePresenterAlive {
            configPageNavigationInteractor.navigateToUrl { globalConfig.authConfig.eulaPath }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        AnalyticsManager.showAbout()
        view?.showAppInfo(AppInfo.create(applicationContext))
    }
}
