/*
 * Starts with Loading and asks for the views summary once, at construction. The response data
 * becomes a Content state through fromDto and toContent, and that state is assigned to
 * mutableState.
 */
package com.talnemex.androidtv.activity.summary

import com.talnemex.api.ApiUser
import com.talnemex.core.BaseMvvmViewModel

class ViewSummaryViewModel : BaseMvvmViewModel<ViewSummaryState>() {

    init {
        ApiUser().getViewsSummary()
            .D(kh.a_2.d())
            .t(fh.a_2.b())
            .r { response ->
                ViewSummaryState.Content.fromDto(response.data).toContent()
            }
            .B { mutableState.value = it }
    }

    override fun getInitialState(): ViewSummaryState = ViewSummaryState.Loading
}
