/*
 * Fetches the user's view summary once the view attaches, on the IO scheduler, and turns each
 * result into a ViewSummaryState that is rendered through the attached view.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.mvp.view.ViewSummaryView
import by.a1.common.utils.ViewSummaryState
import com.talnemex.api.ApiUser
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.launch
import rx.schedulers.Schedulers

class ViewSummaryPresenter : MvpPresenter<ViewSummaryView>() {
    override fun onViewAttached() {
        super.onViewAttached()

        launch {
            // Any failure from the request or from mapping is caught here and dropped, so the view
            // gets no render call.
            runCatching {
                ApiUser().getViewsSummary()
                    .subscribeOn(Schedulers.io())
                    .toObservable()
                    .toFlow()
                    .collect { summary ->
                        val state = ViewSummaryState.fromDto(summary.data)
                        withView { renderState(state) }
                    }
            }
        }
    }
}
