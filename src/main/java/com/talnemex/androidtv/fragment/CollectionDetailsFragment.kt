/*
 * Builds a single collection page. The presenter needs a collection id, taken from a serialized
 * short collection when given, otherwise from an "id" string argument. The serialized item is
 * passed along as well, so the presenter may start with it. The view shows a title unless the
 * arguments mark the page as a navigation subpage.
 */
package com.talnemex.androidtv.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.view.CollectionDetailsView
import com.talnemex.leanback.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CollectionDetailsPresenter

/**
 * Fragment that represents single collection page
 */
class CollectionDetailsFragment : MainScreenPageFragment<PageItem, CollectionDetailsPresenter, CollectionDetailsView>() {
    override val layoutRes: Int = R.layout.fragment_list_with_loading

    override fun createMvpPresenter(): CollectionDetailsPresenter {
        val shortCollection = arguments?.getSerializable("item") as? ShortCollectionItem
        // Order of lookup: the item's id, then the "id" string; if neither is present, creating
        // the presenter throws NullPointerException.
        return CollectionDetailsPresenter(
            id = shortCollection?.id
                ?: arguments?.getString("id")
                ?: throw NullPointerException(),
            collection = shortCollection
        )
    }

    override fun createMvpView(view: View, activity: FragmentActivity) = CollectionDetailsView(
        router = RouterImpl(activity),
        list = view.findViewById(R.id.list),
        loadingIndicator = view.findViewById(R.id.loadingIndicator),
        offlineLabel = view.findViewById(R.id.offlineLabel),
        titleNeeded = arguments?.getBoolean("is_navigation_subpage") != true,
        canHandleContentPlaceForOrbs = activity as? CanHandleContentPlaceForOrbs
    )
}
