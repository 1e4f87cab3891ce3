/*
 * Shows collection details by handing list rendering, loading and offline display to an
 * ItemsListView. The presenter supplies the title, which becomes either a TitleHeader or a small
 * stub header. Menu offset changes are forwarded to the list view, and an optional handler is told
 * whether the list is scrolled to the top.
 */
package com.talnemex.androidtv.mvp.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.items.StubHeaderSmall
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.RecylerViewScrolledToTopHandler
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.CollectionDetails
import com.talnemex.v3.navigation.Router

class CollectionDetailsView(
    private val router: Router,
    list: RecyclerView,
    loadingIndicator: View,
    offlineLabel: View,
    private val titleNeeded: Boolean = true,
    canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs? = null
) : MvpView<CollectionDetails.Presenter>(), CollectionDetails.View, CanHandleMenuOffsetChange {

    /**
     * The contract exposes this list view, so the presenter can drive item rendering through it
     * directly.
     */
    override val listView: ItemsListView = ItemsListView(
        router = router,
        list = list,
        loadingIndicator = loadingIndicator,
        offlineLabel = offlineLabel
    )

    override fun showTitle(title: String) {
        // When titleNeeded is false, the title text is ignored and a small stub header is used
        // instead.
        listView.setHeader(if (titleNeeded) TitleHeader(title) else StubHeaderSmall)
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        listView.handleMenuOffsetChange(offset, maxMenuOffset)
    }

    init {
        // Only when a handler is supplied is a scrolled-to-top handler built on the same
        // RecyclerView, forwarding visibility changes to it.
        canHandleContentPlaceForOrbs?.let { handler ->
            RecylerViewScrolledToTopHandler(list) { visible ->
                handler.handleContentHasPlaceForOrbs(visible)
            }
        }
    }
}
