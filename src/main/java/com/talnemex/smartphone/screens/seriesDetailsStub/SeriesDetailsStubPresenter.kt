/*
 * Loads details for one series id and keeps them in seriesDetails. When a view attaches again, it
 * is drawn from that copy instead of loading again.
 */
package com.talnemex.smartphone.screens.seriesDetailsStub

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.series.GetSeriesDetailsStubInteractor
import by.a1.common.content.base.BaseVodInfo

class SeriesDetailsStubPresenter(private val seriesId: String)
    : MvpPresenter<SeriesDetailsStub.View>(), SeriesDetailsStub.Presenter {

    private val loadSeriesDetails = GetSeriesDetailsStubInteractor()
    private var seriesDetails : BaseVodInfo? = null

    override fun onViewAttached() {
        super.onViewAttached()
        val details = seriesDetails
        // A null seriesDetails, as after a failed or unfinished load, makes this attach start a
        // new load.
        if (details != null) {
            view?.renderState(details)
        } else {
            loadDetails()
        }
    }

    private fun loadDetails() {
        // On success the result is stored before rendering, so later attaches can reuse it.
        runWhileViewAttached(loadSeriesDetails.toTask(seriesId,
                onSuccess = {
                    seriesDetails = it
                    view?.renderState(it)
                }))
    }
}
