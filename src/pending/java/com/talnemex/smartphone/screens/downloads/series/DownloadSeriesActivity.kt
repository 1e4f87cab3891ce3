/*
 * Hosts the download series screen, creating its presenter from the intent's "id" extra and its
 * view from an inflater, the activity, a dialog holder and a router. Unlike the other downloads
 * screens shown, it does not override back handling.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.navigation.RouterImpl

class DownloadSeriesActivity : MvpActivity<DownloadSeriesPresenter, DownloadSeriesView>() {

    override fun createMvpPresenter(): DownloadSeriesPresenter =
        DownloadSeriesPresenter(
            intent.getStringExtra("id")!!
        )

    /**
     * Named arguments tie each value to its view parameter regardless of position.
     */
    override fun createMvpView(): DownloadSeriesView = DownloadSeriesView(
        inflater = ActivityViewInflater(this),
        activity = this,
        dialogsHolder = ScreenDialogsHolder(this, this),
        router = RouterImpl(this)
    )
}
