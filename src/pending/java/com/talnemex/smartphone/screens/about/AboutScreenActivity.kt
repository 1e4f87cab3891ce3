/*
 * Activity for the about screen, pairing a new AboutScreenPresenter with a view built from an
 * activity inflater and a router bound to this activity.
 */
package com.talnemex.smartphone.screens.about

import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.navigation.RouterImpl

class AboutScreenActivity : MvpActivity<AboutScreenPresenter, AboutScreenView>() {

    override fun createMvpPresenter() = AboutScreenPresenter()

    override fun createMvpView(): AboutScreenView {
        val router = RouterImpl(this)
        return AboutScreenView(ActivityViewInflater(this), router, this)
    }
}
