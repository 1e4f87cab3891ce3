/*
 * Loads geo-restriction settings from the repository and turns them into a view state whose action
 * callbacks are set only when the settings enable them. renderState runs both after the settings
 * load and on each view attach, so the view gets the state whichever happens first.
 */
package com.talnemex.androidtv.screens.geoRestriction

import com.talnemex.api.TokenAuthenticator
import com.talnemex.features.geoRestriction.GeoRestrictionSettings
import com.talnemex.features.geoRestriction.GeoRestrictionSettingsRepository
import com.talnemex.mvp.MvpPresenter

class GeoRestrictionPresenter : MvpPresenter<GeoRestrictionView>() {

    /**
     * Stays null until the repository call in init returns; while it is null, renderState draws
     * nothing and launchInternationalVersion does nothing.
     */
    private var settings: GeoRestrictionSettings? = null

    init {
        runWhilePresenterAlive {
            settings = GeoRestrictionSettingsRepository.getSettings()
            renderState()
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        renderState()
    }

    private fun renderState() {
        settings?.let {
            withView {
                renderState(
                    GeoRestrictionView.State(
                        title = it.title,
                        subtitle = it.subtitle,
                        signIn = if (it.allowVipAccess && TokenAuthenticator.getInstance().userNeedAuth()) {
                            this@GeoRestrictionPresenter::signIn
                        } else null,
                        reportProblem = if (it.useFeedback) {
                            this@GeoRestrictionPresenter::reportProblem
                        } else null,
                        launchInternationalVersion = if (it.internationalVersionLink != null) {
                            this@GeoRestrictionPresenter::launchInternationalVersion
                        } else null,
                    )
                )
            }
        }
    }


    private fun reportProblem() {
        withView { router.showFeedback() }
    }

    private fun signIn() {
        // Only the second argument is given; the first keeps its default
        withView { router.signIn(returnToMainWhenCompleted = true) }
    }

    private fun launchInternationalVersion() {
        // Reads the link again from settings rather than from the rendered state.
        settings?.internationalVersionLink?.let {
            withView {
                router.showWebPage(it, true)
            }
        }
    }
}
