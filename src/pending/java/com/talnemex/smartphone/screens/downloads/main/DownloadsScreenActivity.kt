/*
 * Hosts the main downloads screen with a presenter that needs no intent data. Its view is given an
 * inflater, a router, the activity and a dialog holder, and back presses go to the presenter
 * before the activity.
 */
package com.talnemex.smartphone.screens.downloads.main

import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.navigation.RouterImpl

class DownloadsScreenActivity : MvpActivity<DownloadsScreenPresenter, DownloadsScreenView>() {

    override fun onBackPressed() {
        // The press is consumed only when handleBackPressed returns true; false, null or a missing
        // presenter lets the activity handle it.
        if (mvpPresenter?.handleBackPressed() != true) {
            super.onBackPressed()
        }
    }

    override fun createMvpPresenter(): DownloadsScreenPresenter = DownloadsScreenPresenter()

    override fun createMvpView(): DownloadsScreenView = DownloadsScreenView(
        ActivityViewInflater(this),
        RouterImpl(this),
        this,
        ScreenDialogsHolder(this, this)
    )
}
