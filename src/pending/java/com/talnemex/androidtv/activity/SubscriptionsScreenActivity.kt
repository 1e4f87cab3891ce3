/*
 * Sets up the subscriptions guided screen: GuidedScreenActivity asks for a view built over this
 * activity's fragment manager, the holder and a RouterImpl bound to this activity, and for a new
 * SubscriptionsScreenPresenter.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.guided.GuidedScreenActivity
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.SubscriptionsScreenView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.SubscriptionsScreenPresenter

class SubscriptionsScreenActivity : GuidedScreenActivity<SubscriptionsScreenPresenter, SubscriptionsScreenView>() {
    override fun createGuidedMvpView(holder: GuidedScreenHolder) = SubscriptionsScreenView(
            supportFragmentManager,
            holder,
            RouterImpl(this)
    )

    override fun createMvpPresenter() = SubscriptionsScreenPresenter()
}
