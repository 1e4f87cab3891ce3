/*
 * Shows an archive channel's item list and title by handing both to one ItemsListView built with
 * an archive-specific adapter. The presenter pushes list states through renderState and titles
 * through showTitle.
 */
package com.talnemex.androidtv.mvp.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.helpers.RecylerViewScrolledToTopHandler
import com.talnemex.androidtv.mvp.contracts.ArchiveChannel
import com.talnemex.androidtv.utils.adapter.ArchiveAdapterCreator
import com.talnemex.difflist.WithId
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.mvp.MvpView
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.navigation.Router

class ArchiveChannelView(
        router: Router,
        list: RecyclerView,
        loadingIndicator: View,
        offlineLabel: View,
        canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs? = null
) : MvpView<ArchiveChannel.Presenter>(), ArchiveChannel.View {
    private val listView = ItemsListView(
            router = router,
            list = list,
            loadingIndicator = loadingIndicator,
            offlineLabel = offlineLabel,
            diffAdapter = ArchiveAdapterCreator.createAdapter(router)
    ).apply {
        // The scrolled-to-top handler is only created when a callback was supplied. It forwards
        // its lambda argument to handleContentHasPlaceForOrbs.
        canHandleContentPlaceForOrbs?.let {
            RecylerViewScrolledToTopHandler(list) {
                canHandleContentPlaceForOrbs.handleContentHasPlaceForOrbs(it)
            }
        }
    }

    override fun renderState(state: ItemsListState<out WithId>) {
        // Wraps the state as online, copying only items and isLoading into a new ItemsListState.
        listView.showState(
                MayOfflineState(
                        isOffline = false,
                        state = ItemsListState(
                                items = state.items,
                                isLoading = state.isLoading
                        )
                )
        )
    }

    override fun showTitle(title: String) {
        // The title is shown as the list's header through a TitleHeader.
        listView.setHeader(TitleHeader(title))
    }

}
