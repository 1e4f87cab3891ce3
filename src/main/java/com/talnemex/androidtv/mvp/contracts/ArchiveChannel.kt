/*
 * Defines the archive channel screen contract: the view shows a title and renders an item list
 * state, and the presenter declares no methods.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.difflist.WithId
import com.talnemex.incremental.list.ItemsListState

object ArchiveChannel {
    interface View {
        fun showTitle(title: String)
        fun renderState(state: ItemsListState<out WithId>)
    }

    interface Presenter
}
