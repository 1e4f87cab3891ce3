/*
 * A main-screen navigation page shown in one of two styles, tabs or chips. The style is read from
 * the "type" argument. It chooses both the layout to inflate and which views go to
 * NavigationPageView. Child pages go into a view pager managed by the child fragment manager.
 */
package com.talnemex.androidtv.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.presenter.NavigationPagePresenter
import com.talnemex.androidtv.widget.NavigationScrollView
import com.talnemex.leanback.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.view.NavigationPageView
import com.talnemex.widgets.TabLayoutFocusSelected
import com.talnemex.widgets.adaptiveviewpager.AdaptiveViewPager

class NavigationPageFragment : MainScreenPageFragment<PageItem.Navigation, NavigationPagePresenter, NavigationPageView>() {
    /**
     * Must be assigned before it is read. Both layoutRes and createMvpView depend on it, and
     * reading a lateinit before assignment throws.
     */
    lateinit var type: Type

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that any base-class code run from onCreate already sees it.
        // A missing argument, or one that is not a Type, falls back to TABS.
        type = arguments?.getSerializable("type") as? Type ?: Type.TABS
        super.onCreate(savedInstanceState)
    }

    /**
     * In TABS mode the container, scroll view and title come from the tabs layout. In CHIPS mode
     * those three are passed as null, and the tab layout is the chipsTabLayout view.
     */
    override fun createMvpView(view: View, activity: FragmentActivity) = NavigationPageView(
        childFragmentManager,
        when (type) {
            Type.TABS -> view.findViewById<LinearLayout>(R.id.container)
            Type.CHIPS -> null
        },
        when (type) {
            Type.TABS -> view.findViewById<NavigationScrollView>(R.id.scrollView)
            Type.CHIPS -> null
        },
        view.findViewById<View>(R.id.pager) as AdaptiveViewPager,
        when (type) {
            Type.TABS -> view.findViewById<View>(R.id.tabLayout) as TabLayoutFocusSelected
            Type.CHIPS -> view.findViewById<TabLayoutFocusSelected>(R.id.chipsTabLayout)
        },
        type,
        (activity as? CanHandleContentPlaceForOrbs),
        pageItem,
        when (type) {
            Type.TABS -> view.findViewById<TextView>(R.id.title)
            Type.CHIPS -> null
        }
    )

    override fun createMvpPresenter() = NavigationPagePresenter()

    /**
     * A getter rather than a stored value, so the layout is chosen from type each time it is read.
     */
    override val layoutRes: Int
        get() = when (type) {
            Type.TABS -> R.layout.navigation_page_fragment
            Type.CHIPS -> R.layout.navigation_page_fragment_chips
        }

    enum class Type {
        TABS,
        CHIPS
    }
}
