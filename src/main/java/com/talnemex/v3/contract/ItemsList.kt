/*
 * Contract for a list screen: the view shows an ItemsListState wrapped in MayOfflineState, while
 * the presenter is told about items ready for preview, the visible index range, and scrolling near
 * the end.
 */
package com.talnemex.v3.contract

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.v3.interactors.offline.MayOfflineState
import by.a1.common.content.ContentIdentity

object ItemsList {
    interface View {
        fun showState(mayOfflineState: MayOfflineState<ItemsListState<*>>)
    }

    interface Presenter {
        fun onItemReadyForPreview(content: ContentIdentity)
        fun onScroll(firstVisibleIndex: Int, lastVisibleIndex: Int)
        fun onScrollNearToEnd()

    }
}
