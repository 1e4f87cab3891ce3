/*
 * Shows a screen whose title and subtitle come from geo-restriction settings, and routes the user
 * to sign-in, feedback, an international web version or downloads. Settings are fetched once while
 * the presenter lives. The screen is rendered both after that fetch and on each view attach, so
 * whichever comes last draws it. Until settings arrive nothing is rendered.
 */
package com.talnemex.smartphone.screens.geoRestriction

import com.talnemex.features.geoRestriction.GeoRestrictionSettings
import com.talnemex.features.geoRestriction.GeoRestrictionSettingsRepository
import com.talnemex.mvp.MvpPresenter
import by.a1.common.features.downloads.DownloadsManager

class GeoRestrictionPresenter : MvpPresenter<GeoRestrictionView>() {

    /**
     * Null until the repository call in init completes; every method that reads it does nothing
     * while it is null.
     */
    private var settings: GeoRestrictionSettings? = null

    internal fun signIn() {
        withView { view ->
            view.router.signIn(closeCurrentScreen = true)
        }
    }

    internal fun launchInternationalVersion() {
        settings?.let { settings ->
            settings.internationalVersionLink?.let { link ->
                withView { view ->
                    view.router.showWebPage(link, true)
                }
            }
        }
    }

    internal fun reportProblem() {
        withView { view ->
            view.router.showFeedback()
        }
    }

    internal fun goToDownloads() {
        withView { view ->
            view.router.showDownloads()
        }
    }

    /**
     * Each action in the state is a callback or null, and null marks that option as off; for
     * example, allowVipAccess false gives vipAccess = null.
     */
    private fun renderState() {
        settings?.let { settings ->
            withView { view ->
                val state = GeoRestrictionView.State(
                        title = settings.title,
                        subtitle = settings.subtitle,
                        vipAccess = if (settings.allowVipAccess) { { signIn() } } else null,
                        reportAProblem = if (settings.useFeedback) { { reportProblem() } } else null,
                        internationalVersion = settings.internationalVersionLink?.let { { launchInternationalVersion() } },
                        downloads = if (DownloadsManager.featureEnabled) { { goToDownloads() } } else null
                )
                view.renderState(state)
            }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        renderState()
    }

    init {
        runWhilePresenterAlive {
            settings = GeoRestrictionSettingsRepository.getSettings()
            renderState()
        }
    }

}
