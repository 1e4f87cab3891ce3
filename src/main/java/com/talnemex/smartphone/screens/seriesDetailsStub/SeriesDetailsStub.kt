package com.talnemex.smartphone.screens.seriesDetailsStub

import by.a1.common.content.base.BaseVodInfo

/**
 * Contract of the series stub screen: the view shows the loaded series details.
 */
object SeriesDetailsStub {
    interface View {
        fun renderState(state: BaseVodInfo)
    }

    interface Presenter
}
