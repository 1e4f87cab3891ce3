/*
 * Shows a navigation page's subpages as pager fragments behind a tab strip styled as either tabs
 * or chips. Construction attaches the adapter to the pager, binds the tab layout to it, swaps each
 * tab for an inflated custom view, and adds focus listeners that recolour the title and scroll the
 * page to its top. Each subpage becomes a fragment chosen by its item kind, and nested navigation
 * pages are given the chips type. Menu offset changes reach a zoom helper only in the tabs style.
 */
package com.talnemex.v3.view

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.talnemex.androidtv.fragment.BlocksPageFragment
import com.talnemex.androidtv.fragment.CollectionDetailsFragment
import com.talnemex.androidtv.fragment.NavigationPageFragment
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.ScrollViewScrolledToTopHandler
import com.talnemex.androidtv.mvp.presenter.NavigationPagePresenter
import com.talnemex.androidtv.utils.NestedScrollViewUtils
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.MainScreenPageGridZoomNavigationHelper
import com.talnemex.mvp.MvpView
import com.talnemex.v3.items.PageItem
import com.talnemex.widgets.TabLayoutFocusSelected
import com.talnemex.widgets.adaptiveviewpager.AdaptiveViewPager
import com.talnemex.widgets.adaptiveviewpager.ObjectAtPositionPagerAdapter

/**
 * Property initializers and the init block run in declaration order, so pager.adapter is already
 * set when setupWithViewPager runs in init.
 */
class NavigationPageView(
    fragmentManager: FragmentManager,
    container: View?,
    private val scrollView: NestedScrollView?,
    private val pager: AdaptiveViewPager,
    private val tabLayout: TabLayoutFocusSelected,
    private val type: NavigationPageFragment.Type,
    private val canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs? = null,
    page: PageItem.Navigation,
    title: TextView? = null
) : MvpView<NavigationPagePresenter>(), CanHandleMenuOffsetChange {
    /**
     * Keeps focused items aligned to the top guideline while scrolling vertically; the grid zoom
     * helper below uses it.
     */
    private val focusScrollHelper = ScrollToFocusHelper.vertical(resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline))
    val pages: List<PageItem> = page.subpages
    /**
     * With this behavior only the current page's fragment is resumed, and the others stay at most
     * started.
     */
    val adapter = object : ObjectAtPositionPagerAdapter(
        fragmentManager,
        FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getCount() = pages.size

        override fun getItem(position: Int): Fragment {
            // getCount equals pages.size, so this guard only matters for a stray position, which
            // gets an empty Fragment instead of an index error.
            return if (position < pages.size) {
                createNewFragment(pages[position])
            } else Fragment()
        }

        // Indexes pages directly, so position must be below pages.size.
        override fun getPageTitle(position: Int): CharSequence? = pages[position].info.name

        override fun finishUpdate(container: ViewGroup) {
            super.finishUpdate(container)
            // Runs after every add or remove transaction, so the pager height is reset for
            // whichever pages are now attached.
            pager.resetHeight()
        }
    }.also {
        pager.adapter = it
    }

    init {
        // Builds one tab per adapter page from getPageTitle; the custom views and listeners below
        // act on these tabs, so this call must come first.
        tabLayout.setupWithViewPager(pager)
        title?.text = page.info.name
        setCustomTabs()

        // Picks the colour state list for tab titles; the when covers both types.
        when (type) {
            NavigationPageFragment.Type.TABS -> setTabFocusChangeListener(R.color.tab_navigation_text_color)
            NavigationPageFragment.Type.CHIPS -> setTabFocusChangeListener(R.color.tab_navigation_chip_text_color)
        }
        // Only the tabs style with both a scroll view and an orbs callback reports whether the
        // scroll view is at its top.
        if (type == NavigationPageFragment.Type.TABS && scrollView != null && canHandleContentPlaceForOrbs != null) {
            ScrollViewScrolledToTopHandler(scrollView) { scrolledToTop ->
                canHandleContentPlaceForOrbs.handleContentHasPlaceForOrbs(scrolledToTop)
            }
        }
    }

    /**
     * Declared after init, which never reads it. It is null for chips or when the container or
     * scroll view is missing, which turns handleMenuOffsetChange into a no-op.
     */
    private val menuOffsetChangeHandler = if (container != null &&
        supportsMenuOffsetChangeHandling() &&
        scrollView != null
    ) {
        MainScreenPageZoomHelper(
            pager.context,
            nestedHandlers = listOf(MainScreenPageGridZoomNavigationHelper(scrollView, focusScrollHelper))
        )
    } else null

    private fun supportsMenuOffsetChangeHandling(): Boolean =
        type == NavigationPageFragment.Type.TABS

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        if (supportsMenuOffsetChangeHandling()) {
            menuOffsetChangeHandler?.handleMenuOffsetChange(offset, maxMenuOffset)
        }
    }

    /**
     * Both "pageItemKey" and "item" carry the item, except for collections, which put their
     * collectionItem under "item" and set the subpage flag. Any other kind gets a bare Fragment.
     */
    fun createNewFragment(item: PageItem): Fragment {
                return when (item) {
                    is PageItem.Blocks -> {
                        BlocksPageFragment().apply {
                            arguments = bundleOf("pageItemKey" to item, "item" to item)
                        }
                    }
                    is PageItem.Navigation -> {
                        // Nested navigation always renders its own subpages as chips, whatever
                        // this page's type.
                        NavigationPageFragment().apply {
                            arguments = bundleOf(
                                "pageItemKey" to item,
                                "item" to item,
                                "type" to NavigationPageFragment.Type.CHIPS
                            )
                        }
                    }
                    is PageItem.Collection -> {
                        CollectionDetailsFragment().apply {
                            arguments = bundleOf(
                                "pageItemKey" to item,
                                "is_navigation_subpage" to true,
                                "item" to item.collectionItem
                            )
                        }
                    }
                    else -> Fragment()
            }
        }

    private fun setCustomTabs() {
        // Loops over the tabs that setupWithViewPager created, not over pages.
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.customView = createTabView(i)
        }
    }

    private fun createTabView(position: Int): View {
        val layoutId = when (type) {
            NavigationPageFragment.Type.TABS -> R.layout.navigation_custom_tab
            NavigationPageFragment.Type.CHIPS -> R.layout.chip_custom_tab
        }

        // Inflated with no parent, so the root's layout params are dropped and the tab sizes the
        // view itself.
        val tab = LayoutInflater.from(pager.context).inflate(layoutId, null)
        tab.findViewById<TextView>(R.id.tabTitle).apply {
            text = adapter.getPageTitle(position)
        }
        return tab
    }

    private fun setTabFocusChangeListener(stateList: Int) {
        val colorStates = tabLayout.context.resources.getColorStateList(stateList)
        // Takes the colour for the focused state and falls back to the list's default colour when
        // there is no focused entry.
        val focusedColor =
            colorStates.getColorForState(intArrayOf(android.R.attr.state_focused), colorStates.defaultColor)

        for (i in 0 until tabLayout.tabCount) {
            (tabLayout.getTabAt(i)?.view as? ViewGroup)?.let { tab ->
                setTabFocusChangeListener(colorStates, focusedColor, tab)
            }
        }
    }

    private fun setTabFocusChangeListener(colorStates: ColorStateList, focusedColor: Int, tab: ViewGroup) {
        tab.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                (scrollView ?: NestedScrollViewUtils.getNestedScrollViewParent(tab))?.run {
                    smoothScrollTo(scrollX, 0)
                }
            }

            tab.findViewById<TextView?>(R.id.tabTitle)?.apply {
                if (hasFocus) {
                    // While focused, the title is pinned to the single focused colour.
                    setTextColor(ColorStateList.valueOf(focusedColor))
                } else {
                    // On losing focus, the full state list is restored so the title follows normal
                    // state colours again.
                    setTextColor(colorStates)
                    invalidate()
                }
            }
        }
    }
}
