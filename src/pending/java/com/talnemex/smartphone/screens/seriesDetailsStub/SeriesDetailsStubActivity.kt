/*
 * Hosts the series details stub screen. The presenter gets the series id from the intent's "id"
 * extra, and the view is built on this activity's inflater and router.
 */
package com.talnemex.smartphone.screens.seriesDetailsStub

import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.navigation.RouterImpl

class SeriesDetailsStubActivity : MvpActivity<SeriesDetailsStubPresenter, SeriesDetailsStubView>() {

    override fun createMvpPresenter(): SeriesDetailsStubPresenter {
        val id = intent.getStringExtra("id")
        return SeriesDetailsStubPresenter(id)
    }

    override fun createMvpView(): SeriesDetailsStubView {
        return SeriesDetailsStubView(
                ActivityViewInflater(this),
                RouterImpl(this),
                this
        )
    }
}
