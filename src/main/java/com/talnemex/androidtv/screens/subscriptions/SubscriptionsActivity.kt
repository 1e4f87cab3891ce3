/*
 * Hosts the subscriptions screen, supplying the presenter and view that the guided-screen base
 * asks for.
 */
package com.talnemex.androidtv.screens.subscriptions

import com.talnemex.androidtv.guided.GuidedScreenActivity
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.v3.navigation.RouterImpl

class SubscriptionsActivity : GuidedScreenActivity<SubscriptionsPresenter, SubscriptionsView>() {
    override fun createMvpPresenter() = SubscriptionsPresenter()

    /**
     * The view navigates through a router bound to this activity.
     */
    override fun createGuidedMvpView(holder: GuidedScreenHolder) =
            SubscriptionsView(RouterImpl(this), holder, supportFragmentManager)
}
