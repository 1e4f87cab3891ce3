/*
 * Page fragment listing one collection. Its arguments carry either a ShortCollectionItem under
 * "item" or just an "id", plus an optional "hide_back" flag. The presenter gets the resolved id
 * and the optional item. The view gets the grid, loading and offline widgets, a router and a
 * callback that pushes the collection title to the page.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.fragment.PageMvpFragment
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CollectionDetailsPresenter
import com.talnemex.v3.view.CollectionDetailsView

class CollectionDetailsFragment : PageMvpFragment<CollectionDetailsPresenter, CollectionDetailsView>() {
    override val layoutRes: Int = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back button is visible unless "hide_back" is true; missing arguments also leave it
        // visible.
        isBackButtonVisible = !(arguments?.getBoolean("hide_back") ?: false)
    }

    override fun createMvpPresenter(): CollectionDetailsPresenter {
        val item = arguments?.getSerializable("item") as? ShortCollectionItem
        // The item's id takes precedence over the "id" string: an item with id "x" and an "id" of
        // "y" give "x". With neither present, an empty string reaches the presenter.
        val id = item?.id ?: arguments?.getString("id")
        return CollectionDetailsPresenter(id.orEmpty(), item)
    }

    override fun createMvpView(view: View, activity: FragmentActivity): CollectionDetailsView {
        return CollectionDetailsView(
                list = view.findViewById(R.id.grid),
                loadingIndicator = view.findViewById(R.id.loadingIndicator),
                offlineLabel = view.findViewById(R.id.offlineLabel),
                router = RouterImpl(activity),
                showTitleCallback = {
                    title = it
                    activity.title = it
                }
        )
    }

}
