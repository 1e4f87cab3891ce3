/*
 * Starts the views-summary request as soon as the view model is created and publishes a Loaded
 * state built from the response, with Loading as the state until then.
 */
package com.talnemex.leanback.activity.summary

import com.talnemex.api.ApiUser
import com.talnemex.mvvm.base.MvvmViewModel

class ViewSummaryViewModel : MvvmViewModel<ViewSummaryState>() {

    init {
        // The request runs once per view model instance because it starts from init.
        ApiUser()
            .getViewsSummary()
            .D(dg.a_2.d())
            .t(yf.a_2.b())
            .r { response ->
                ViewSummaryState.Loaded.fromDto(response.data).toState()
            }.A {
                wantedState.value = it
            }
    }

    override fun getInitialState(): ViewSummaryState = ViewSummaryState.Loading
}
