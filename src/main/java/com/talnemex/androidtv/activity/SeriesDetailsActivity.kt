/*
 * Opens series details either by series id or by episode id taken from the intent. The layout is
 * inflated before the view is built from its root, the router and the activity as background
 * renderer.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.presenter.SeriesDetailsPresenter
import com.talnemex.androidtv.mvp.view.SeriesDetailsView
import com.talnemex.api.TokenAuthenticator
import com.talnemex.leanback.R
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.navigation.RouterImpl

class SeriesDetailsActivity : MvpActivity<SeriesDetailsPresenter, SeriesDetailsView>() {
    /**
     * A series id wins over an episode id. With neither extra present, creation throws
     * NullPointerException.
     */
    override fun createMvpPresenter() = SeriesDetailsPresenter(
        getArgsBySeriesId() ?: getArgsByEpisodeId() ?: throw NullPointerException()
    )

    private fun getArgsBySeriesId() = intent.getStringExtra("id")?.let(SeriesDetails.Args::SeriesId)

    private fun getArgsByEpisodeId() = intent.getStringExtra("episode_id")?.let(SeriesDetails.Args::EpisodeId)

    override fun createMvpView(): SeriesDetailsView {
        // The layout must be set before `root` is looked up below.
        setContentView(R.layout.activity_series_details)
        return SeriesDetailsView(
            this,
            findViewById(R.id.root),
            RouterImpl(this),
            this as CanRenderScreenBackground,
            !TokenAuthenticator.getInstance().userAuthEnabled()
        )
    }
}
