/*
 * Contract for a news page whose view renders a news item that may be offline or loading;
 * Presenter declares nothing.
 */
package com.talnemex.v3.contract

import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.NewsItem

object NewsPage {
    interface View {
        fun renderState(state: MayOfflineOrLoading<NewsItem>)
    }

    interface Presenter
}
