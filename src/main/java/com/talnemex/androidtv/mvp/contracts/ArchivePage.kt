/*
 * Defines the archive page contract: the view exposes a router and renders ArchiveState, and the
 * presenter receives scroll position and near-end reports.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.androidtv.items.ArchiveState
import com.talnemex.v3.navigation.Router

object ArchivePage {
    interface View {
        val router: Router

        fun renderState(state: ArchiveState)
    }

    interface Presenter {
        fun onScrollCompleted(scrollPositionFirst: Int, scrollPositionLast: Int)
        fun onScrolledNearEnd()
    }
}
