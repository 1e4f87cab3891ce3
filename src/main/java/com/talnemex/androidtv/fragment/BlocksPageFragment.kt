/*
 * Builds a blocks page screen whose presenter receives the page item. The view gets the list,
 * loading indicator and offline label from the shared layout. Navigation subpages are handled
 * apart from other pages: they get no header and no orbs content callback, and they pass a
 * navigation flag to the view.
 */
package com.talnemex.androidtv.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.items.MainPageLogoHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.presenter.BlocksPagePresenter
import com.talnemex.androidtv.mvp.view.BlocksPageView
import com.talnemex.leanback.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl

/**
 * Fragment that represents page of blocks type.
 */
class BlocksPageFragment : MainScreenPageFragment<PageItem.Blocks, BlocksPagePresenter, BlocksPageView>() {
    override val layoutRes: Int = R.layout.fragment_list_with_loading

    override fun createMvpPresenter() = BlocksPagePresenter(pageItem)

    override fun createMvpView(view: View, activity: FragmentActivity) = BlocksPageView(
        router = RouterImpl(activity),
        list = view.findViewById(R.id.list),
        loadingIndicator = view.findViewById(R.id.loadingIndicator),
        offlineLabel = view.findViewById(R.id.offlineLabel),
        canHandleContentPlaceForOrbs = takeIf { !isNavigationSubpage }?.let { activity as? CanHandleContentPlaceForOrbs },
        header = header,
        isNavigationPage = isNavigationSubpage
    )

    /**
     * isMain is checked first, so a main page that also has a navigation page id still gets the
     * logo header.
     */
    private val header: Any?
        get() = when {
            pageItem.isMain -> MainPageLogoHeader
            isNavigationSubpage -> null
            else -> TitleHeader(pageItem.info.name)
        }

    /**
     * A null or empty navigation page id means the page is not a subpage.
     */
    private val isNavigationSubpage: Boolean
        get() = pageItem.navigationPageId?.isNotEmpty() == true
}
