/*
 * Screen shown when there is no connection; it inflates its layout before creating the view, which
 * gets a router and this activity so it can navigate and close.
 */
package com.talnemex.androidtv.screens.noInternet

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl

class NoInternetScreenActivity : MvpActivity<NoInternetScreenPresenter, NoInternetScreenView>() {

    override fun createMvpPresenter() = NoInternetScreenPresenter()

    override fun createMvpView(): NoInternetScreenView {
        setContentView(R.layout.activity_no_internet_connection)
        return NoInternetScreenView(RouterImpl(this), this)
    }
}
