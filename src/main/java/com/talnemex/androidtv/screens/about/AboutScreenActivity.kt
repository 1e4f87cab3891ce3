/*
 * Hosts the About screen as a guided screen, pairing a view built with a router and a dialog
 * helper with a new presenter through the base activity's hooks.
 */
package com.talnemex.androidtv.screens.about

import com.talnemex.androidtv.guided.DialogHelper
import com.talnemex.androidtv.guided.GuidedScreenActivity
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.v3.navigation.RouterImpl

class AboutScreenActivity : GuidedScreenActivity<AboutScreenPresenter, AboutScreenView>() {
    override fun createGuidedMvpView(holder: GuidedScreenHolder) =
        AboutScreenView(RouterImpl(this), holder, DialogHelper(supportFragmentManager))

    override fun createMvpPresenter() = AboutScreenPresenter()
}
