package com.talnemex.androidtv.mvp.contracts

import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.navigation.Router

object BlocksPage {
    interface View {
        fun renderState(state: MayOfflineOrLoading<List<Any>>)

        val router: Router
    }

    interface Presenter {
        fun onItemReadyForPreview(content: ContentIdentity)

        fun onHandleScrollNearEnd()
    }
}
