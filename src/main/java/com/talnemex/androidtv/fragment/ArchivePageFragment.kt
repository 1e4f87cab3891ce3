/*
 * Builds the archive page screen as a main screen page. The presenter takes no arguments. The view
 * is wired to the layout's list, a router bound to the host activity, a title header showing the
 * page name, and the activity as the orbs content callback when it implements that interface, or
 * null otherwise.
 */
package com.talnemex.androidtv.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.presenter.ArchivePagePresenter
import com.talnemex.androidtv.mvp.view.ArchivePageView
import com.talnemex.leanback.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl

/**
 * Fragment that represents archive page content.
 * Will show list of items.
 */
class ArchivePageFragment : MainScreenPageFragment<PageItem, ArchivePagePresenter, ArchivePageView>() {
    override fun createMvpPresenter() = ArchivePagePresenter()

    /**
     * Called with the inflated layout, so the list id must exist in fragment_list_with_loading.
     */
    override fun createMvpView(view: View, activity: FragmentActivity) = ArchivePageView(
        router = RouterImpl(activity),
        list = view.findViewById(R.id.list),
        header = TitleHeader(pageItem.info.name),
        canHandleContentPlaceForOrbs = activity as? CanHandleContentPlaceForOrbs
    )

    override val layoutRes: Int
        get() = R.layout.fragment_list_with_loading
}
