/*
 * Hosts the downloads settings screen by pairing a new presenter with a view that inflates into
 * this activity.
 */
package com.talnemex.smartphone.screens.downloads.settings

import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.v3.activity.MvpActivity

class DownloadsSettingsActivity : MvpActivity<DownloadsSettingsPresenter, DownloadsSettingsView>() {

    override fun createMvpPresenter(): DownloadsSettingsPresenter = DownloadsSettingsPresenter()

    override fun createMvpView(): DownloadsSettingsView = DownloadsSettingsView(ActivityViewInflater(this), this)
}
