/*
 * Defines the blocks page contract, where the presenter hears about preview readiness and
 * scrolling near the end.
 */
package com.talnemex.androidtv.mvp.contracts

import by.a1.common.content.ContentIdentity
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.navigation.Router

object BlocksPage {
    interface View {
        /**
         * Items are typed as Any, so the view must decide how to present each element; the wrapper
         * also covers offline and loading states.
         */
        fun renderState(state: MayOfflineOrLoading<List<Any>>)

        val router: Router
    }

    interface Presenter {
        fun onItemReadyForPreview(content: ContentIdentity)

        fun onHandleScrollNearEnd()
    }
}
