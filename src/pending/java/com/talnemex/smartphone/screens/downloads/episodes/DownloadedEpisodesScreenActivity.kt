/*
 * Hosts the downloaded episodes screen. Its presenter is built from the intent's "id" extra, and
 * its view gets an inflater, a router, the activity and a dialog holder; back presses are offered
 * to the presenter first.
 */
package com.talnemex.smartphone.screens.downloads.episodes

import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.navigation.RouterImpl

class DownloadedEpisodesScreenActivity : MvpActivity<DownloadedEpisodesScreenPresenter, DownloadedEpisodesScreenView>() {

    override fun onBackPressed() {
        // Only a true result consumes the press. A false or null result, or no presenter at all,
        // falls through to the default back behaviour.
        if (mvpPresenter?.handleBackPressed() != true) {
            super.onBackPressed()
        }
    }

    override fun createMvpPresenter(): DownloadedEpisodesScreenPresenter =
        DownloadedEpisodesScreenPresenter(
            intent.getStringExtra("id")!!
        )

    override fun createMvpView(): DownloadedEpisodesScreenView =
        DownloadedEpisodesScreenView(
            ActivityViewInflater(this),
            RouterImpl(this),
            this,
            ScreenDialogsHolder(this, this)
        )
}
