package com.talnemex.v3.contracts

import com.talnemex.v3.contract.Filter

/**
 * The guide page: the guide itself and the filter above it, each with its own presenter.
 */
object TvGuidePage {
    interface View {
        val tvGuidePresenter: TvGuide.View
        val filterPresenter: Filter.View
    }

    interface Presenter
}
