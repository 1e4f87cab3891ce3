/*
 * Binds the child items of a navigation page to a ViewPager and its tab strip, creating one
 * fragment per item and styling the tabs as TABS or CHIPS according to type. Construction order
 * matters: the adapter is set, tabs are linked to the pager, and only then are custom tab views
 * and focus-color listeners attached to the tabs that exist. In TABS mode, scroll events go to a
 * coordinator scroll helper and, when the app bar, coordinator and focus controller are all
 * present, app bar expansion feeds the focus controller. In CHIPS mode, child collection fragments
 * report whether they are scrolled to the top, which turns tab focus on or off.
 */
package com.talnemex.androidtv.mvp.view

import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.o_2
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.talnemex.androidtv.R
import com.talnemex.androidtv.fragment.BlocksFragment
import com.talnemex.androidtv.fragment.CollectionDetailsFragment
import com.talnemex.androidtv.fragment.NavigationPageFragment
import com.talnemex.androidtv.fragment.SingleCollectionFragment
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.helpers.AppBarExpandListener
import com.talnemex.androidtv.mainscreen.helpers.TabsScrollListener
import com.talnemex.androidtv.mvp.presenter.NavigationPagePresenter
import com.talnemex.androidtv.utils.SingleCollectionFilter
import com.talnemex.mvp.MvpView
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.widgets.TabLayoutFocusSelected
import coordinator.CoordinatorScrollHelper
import scrolling.FocusController
import scrolling.ScrollListener

class NavigationPageView(
    fragmentManager: FragmentManager,
    private val coordinatorLayout: CoordinatorLayout?,
    private val appBarLayout: AppBarLayout?,
    private val pager: ViewPager,
    private val tabLayout: TabLayoutFocusSelected,
    private val type: NavigationPageFragment.Type,
    private val focusController: FocusController?,
    page: PageItem.Navigation,
    view: TextView?
): MvpView<NavigationPagePresenter>(), ScrollListener {

    /**
     * The single list behind the page count, the tab titles and the fragments; adapter positions
     * index straight into it.
     */
    private val pageItems = page.items

    /**
     * Declared above init because Kotlin runs initializers in declaration order, and init assigns
     * this adapter to the pager.
     */
    private val pagerAdapter = PagesAdapter(fragmentManager)
    private val scrollToFocusHelper = ScrollToFocusHelper.create(
        resources.getDimensionPixelOffset(R.dimen.scroll_to_focus_offset)
    )
    /**
     * Null unless the type is TABS and a coordinator layout was given; onScroll then has nothing
     * to forward to.
     */
    private val scrollListener = coordinatorLayout
        ?.takeIf { isTabs() }
        ?.let {
            TabsScrollListener(
                pager.context,
                helpers = listOf(CoordinatorScrollHelper(it, scrollToFocusHelper))
            )
        }

    init {
        pager.adapter = pagerAdapter
        // Builds one tab per adapter page, so the tab loops in setupTabViews and applyTabColors
        // only see tabs after this call.
        tabLayout.setupWithViewPager(pager)
        view?.text = page.title.name

        // Gives each tab the inflated view that holds the tabText view, which the focus listener
        // later recolors.
        setupTabViews()

        when (type) {
            NavigationPageFragment.Type.TABS ->
                applyTabColors(R.color.tab_text_color)
            NavigationPageFragment.Type.CHIPS ->
                applyTabColors(R.color.chip_text_color)
        }

        // Expansion tracking needs API M or later and all three optional views or controllers; if
        // any is missing, no listener is created.
        if (type == NavigationPageFragment.Type.TABS
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && coordinatorLayout != null
            && appBarLayout != null
            && focusController != null) {
            AppBarExpandListener(appBarLayout) {
                focusController.update(it)
            }
        }
    }

    fun getPageItems(): List<PageItem> = pageItems

    /**
     * Picks a fragment by item subtype and passes the item under "pageItemKey" and "item". An
     * unknown subtype, or an unsupported single collection, yields a bare Fragment with no
     * arguments.
     */
    fun createFragment(pageItem: PageItem): Fragment {
        return when (pageItem) {
            is PageItem.Blocks -> {
                BlocksFragment().also {
                    it.arguments = bundleOf(
                        "pageItemKey" to pageItem,
                        "item" to pageItem
                    )
                }
            }
            is PageItem.Navigation -> {
                // A nested navigation page always shows its children as CHIPS, whatever this
                // page's own type is.
                NavigationPageFragment().also {
                    it.arguments = bundleOf(
                        "pageItemKey" to pageItem,
                        "item" to pageItem,
                        "type" to NavigationPageFragment.Type.CHIPS
                    )
                }
            }
            is PageItem.CollectionDetails -> {
                // Unlike the other cases, "item" here carries the item's collection, not the item
                // itself.
                CollectionDetailsFragment().also {
                    it.arguments = bundleOf(
                        "pageItemKey" to pageItem,
                        "is_navigation_subpage" to true,
                        "item" to pageItem.collection
                    )

                    // Only chip pages link the child's scroll-to-top state to tab focus.
                    if (type == NavigationPageFragment.Type.CHIPS) {
                        it.setOnPageScrolledToTop { isScrolledToTop ->
                            pageScrolledToTop(isScrolledToTop)
                        }
                    }
                }
            }
            is PageItem.SingleCollection -> {
                // Only collection ids in the supported set get a real fragment; any other id shows
                // an empty page.
                if (SingleCollectionFilter.supportedIds.contains(pageItem.collection().info.id())) {
                    SingleCollectionFragment().also {
                        it.arguments = bundleOf(
                            "pageItemKey" to pageItem,
                            "item" to pageItem,
                            "is_navigation_subpage" to true
                        )

                        if (type == NavigationPageFragment.Type.CHIPS) {
                            it.setOnPageScrolledToTop { isScrolledToTop ->
                                pageScrolledToTop(isScrolledToTop)
                            }
                        }
                    }
                } else Fragment()
            }
            else -> Fragment()
        }
    }

    // behavior 1: only the current fragment is resumed
    inner class PagesAdapter(manager: FragmentManager)
        : o_2(manager, 1) {

        /**
         * Guards against out-of-range positions: with 3 items, position 3 returns a placeholder
         * Fragment instead of throwing.
         */
        override fun getItem(position: Int): Fragment =
            if (position < pageItems.size) {
                val pageItem = pageItems[position]
                createFragment(pageItem)
            } else Fragment()

        override fun getCount(): Int = pageItems.size

        override fun getPageTitle(position: Int): CharSequence = pageItems[position].title.name
    }

    /**
     * Chooses the chip or tab layout by type and fills its tabText with the adapter's title for
     * the same position.
     */
    private fun createTabView(position: Int): View {
        val layoutId = when (type) {
            NavigationPageFragment.Type.CHIPS -> R.layout.item_navigation_chip
            NavigationPageFragment.Type.TABS -> R.layout.item_navigation_tab
        }
        val tabView = LayoutInflater.from(pager.context).inflate(layoutId, null)
        tabView.findViewById<TextView>(R.id.tabText).text = pagerAdapter.getPageTitle(position)
        return tabView
    }

    private fun setupTabViews() {
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.customView = createTabView(i)
        }
    }

    private fun applyTabColors(tabColorRes: Int) {
        // focusedColor is the list's color for the focused state alone, falling back to the
        // default color when no entry matches.
        val colors = tabLayout.context.resources.getColorStateList(tabColorRes)
        val focusedColor = colors.getColorForState(
            intArrayOf(android.R.attr.state_focused),
            colors.defaultColor
        )

        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            // Tabs whose view is missing or is not a ViewGroup get no focus listener.
            val tabView = tab?.view as? ViewGroup
            tabView?.let { attachFocusListener(colors, focusedColor, it) }
        }
    }

    private fun attachFocusListener(
        colors: ColorStateList,
        focusedColor: Int,
        tab: ViewGroup
    ) {
        // On focus gain, the app bar expands only when both it and the coordinator exist. The text
        // is pinned to the focused color while focused and goes back to the full state list on
        // blur.
        tab.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                appBarLayout?.let {
                    if (coordinatorLayout != null) {
                        expandAppBar(it)
                    }
                }
            }

            tab.findViewById<TextView>(R.id.tabText)?.let { tabText ->
                if (hasFocus) {
                    tabText.setTextColor(ColorStateList.valueOf(focusedColor))
                } else {
                    tabText.setTextColor(colors)
                    tabText.invalidate()
                }
            }
        }
    }

    private fun expandAppBar(appBarLayout: AppBarLayout) {
        appBarLayout.setExpanded(true)
    }

    /**
     * The tab strip takes focus only while the child page is at its top; false sets
     * FOCUS_BLOCK_DESCENDANTS, so no tab can be reached.
     */
    private fun pageScrolledToTop(isScrolledToTop: Boolean) {
        tabLayout.descendantFocusability =
            if (isScrolledToTop) ViewGroup.FOCUS_AFTER_DESCENDANTS
            else ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    /**
     * Forwards scrolls only in TABS mode, the only case where scrollListener can be non-null.
     */
    override fun onScroll(dx: Float, dy: Float) {
        if (isTabs()) {
            scrollListener?.onScroll(dx, dy)
        }
    }

    private fun isTabs() = type == NavigationPageFragment.Type.TABS
}
