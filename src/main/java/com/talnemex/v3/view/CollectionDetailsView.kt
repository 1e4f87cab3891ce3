/*
 * Detail screen for a collection: list rendering is handed to an ItemsListView built from the same
 * list, loading indicator, offline label and router, and the title goes to the callback supplied
 * by the caller.
 */
package com.talnemex.v3.view

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.CollectionDetails
import com.talnemex.v3.navigation.Router

class CollectionDetailsView(
    private val list: RecyclerView,
    private val loadingIndicator: View,
    private val offlineLabel: View,
    private val router: Router,
    private val showTitleCallback: (String) -> Unit
) : MvpView<CollectionDetails.Presenter>(), CollectionDetails.View {

    override val listView: ItemsListView = ItemsListView(list, loadingIndicator, offlineLabel, router)

    override fun showTitle(title: String) {
        showTitleCallback(title)
    }
}
