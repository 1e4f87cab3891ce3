/*
 * Shows a navigation page whose view model reads the fragment arguments and emits DataState values
 * that this fragment renders. A content state updates the toolbar title, can build a row of tabs
 * or chips whose selection goes back to the view model, and swaps a child fragment for the current
 * PageItem into the container. In TABS mode the app bar gets a scroll helper that reports to the
 * hosting NavigationHost activity. A nested navigation item opens another instance of this
 * fragment in CHIPS mode.
 */
package com.talnemex.androidtv.fragment.singlecollection

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.talnemex.androidtv.fragment.BlocksPageFragment
import com.talnemex.androidtv.fragment.CollectionDetailsFragment
import com.talnemex.androidtv.fragment.SingleCollectionFragment
import com.talnemex.androidtv.fragment.singlecollection.model.Type
import com.talnemex.androidtv.mainscreen.helpers.AppBarScrollHelper
import com.talnemex.androidtv.utils.CollectionTypeUtils
import com.talnemex.leanback.R
import com.talnemex.leanback.databinding.NavigationPageFragmentBinding
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.dataBindingByInflate
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.widgets.TabLayoutFocusSelected
import navigation.NavigationHost

class NavigationFragment : MvvmFactoryFragment<NavigationPageFragmentBinding, DataState, NavigationViewModel>() {

    override val binding by dataBindingByInflate(NavigationPageFragmentBinding::inflate)

    override val viewModel by viewModels<NavigationViewModel>()

    /**
     * Hands the arguments to the view model so it can derive the page states from them.
     */
    override fun onCreateInternal(savedInstanceState: Bundle?) {
        super.onCreateInternal(savedInstanceState)
        viewModel.handleArguments(arguments)
    }

    /**
     * The activity cast to NavigationHost, or null when the activity does not implement it; it is
     * refreshed on every setupAppBar call.
     */
    private var host: NavigationHost? = null

    /**
     * The app bar that already has an AppBarScrollHelper, so that repeated content states do not
     * attach a second helper to it.
     */
    private var scrollHelperAppBar: AppBarLayout? = null

    /**
     * Every state sets the loading visibility, so any state other than Loading hides the
     * indicator; only Content renders anything more.
     */
    override fun onRenderState(dataState: DataState) {
        super.onRenderState(dataState)
        showLoading(dataState is DataState.Loading)
        when (dataState) {
            is DataState.Content -> showContent(dataState)
        }
    }

    /**
     * Set as a listener on CHIPS child pages: until the page is scrolled back to the top, the tab
     * row blocks focus to its tabs.
     */
    private fun pageScrolledToTop(scrolledToTop: Boolean) {
        binding.tabLayout.descendantFocusability = if (scrolledToTop) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    private fun showLoading(loading: Boolean) {
        binding.run {
            // The container and the loading indicator are always shown opposite to each other.
            fragmentContainer.visibility = if (loading) View.GONE else View.VISIBLE
            loadingIndicator.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    private fun showContent(aContent: DataState.Content) {
        // Skips reassigning a title that is already shown.
        if (aContent.title != binding.toolbar.title.text) {
            binding.toolbar.title.text = aContent.title
        }
        // addTabs only appends, so a second call with shouldAddTabs would add duplicate tabs and
        // another selection listener.
        if (aContent.shouldAddTabs) {
            addTabs(aContent.tabNames, aContent.type)
        }
        // A null pageItem keeps whatever child fragment is already in the container.
        aContent.pageItem?.let {
            showPage(it, aContent.type, aContent.animate)
        }

        setupAppBar(aContent.type)
    }

    private fun setupAppBar(type: Type) {
        host = activity as? NavigationHost
        val appBar = if (type == Type.TABS) binding.appBar else null
        val navigationContainer = if (type == Type.TABS) binding.navigationContainer else null
        // Attaches only for TABS, on API 23 or later, with a NavigationHost present, and when this
        // app bar has no helper yet.
        if (type == Type.TABS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && navigationContainer != null && appBar != null && host != null && scrollHelperAppBar !== appBar) {
            scrollHelperAppBar = appBar
            // The callback reads the host field each time, so it reaches whichever host the latest
            // setupAppBar stored.
            AppBarScrollHelper(appBar) { canHandleContentPlace ->
                host?.setCanHandleContentPlace(canHandleContentPlace)
            }
        }
    }

    private fun showPage(item: PageItem, type: Type, animate: Boolean) {
        val newFragment = createNewFragment(item, type)
        val enter = if (animate) R.anim.nav_tab_enter_anim else R.anim.nav_tab_enter_default_anim
        val exit = if (animate) R.anim.nav_tab_exit_anim else R.anim.nav_tab_exit_default_anim

        // replace removes the previous child in the container; commit schedules the transaction
        // rather than running it at once.
        childFragmentManager.beginTransaction()
                .setCustomAnimations(enter, exit)
                .replace(R.id.container, newFragment)
                .commit()
    }

    private fun createNewFragment(item: PageItem, type: Type): Fragment {
        // Each page item type gets its own fragment; CollectionDetails is the only case that
        // passes the collection, not the item, under "item".
        return when (item) {
            is PageItem.Blocks -> BlocksPageFragment().apply {
                arguments = bundleOf("pageItemKey" to item, "item" to item)
            }
            is PageItem.Navigation -> NavigationFragment().apply {
                // A nested navigation page always uses CHIPS, whatever type this fragment uses.
                arguments = bundleOf("pageItemKey" to item, "item" to item, "type" to Type.CHIPS)
            }
            is PageItem.CollectionDetails -> CollectionDetailsFragment().apply {
                arguments = bundleOf("pageItemKey" to item, "is_navigation_subpage" to true, "item" to item.collection)
                // The scroll-to-top listener is wired only when this fragment shows chips.
                if (type == Type.CHIPS) {
                    setPageScrolledToTopListener(this@NavigationFragment::pageScrolledToTop)
                }
            }
            is PageItem.SingleCollection -> if (item.collection.info.type in CollectionTypeUtils.supportedTypes) {
                SingleCollectionFragment().apply {
                    arguments = bundleOf("pageItemKey" to item, "item" to item, "is_navigation_subpage" to true)
                    if (type == Type.CHIPS) {
                        setPageScrolledToTopListener(this@NavigationFragment::pageScrolledToTop)
                    }
                }
            } else {
                Fragment()
            }
            else ->
                Fragment()
        }
    }

    /**
     * Tabs are added in list order, so a tab's position equals its index in tabNames, which is
     * what selectTab receives.
     */
    private fun addTabs(tabNames: List<String>, type: Type) {
        val tabLayout = binding.tabLayout

        tabNames.forEach { name ->
            val tab = tabLayout.newTab()
            tab.customView = createTabView(name, type)
            tabLayout.addTab(tab)
        }

        // Styling comes after every tab is added, because it walks the tabs that exist at that
        // moment.
        applyTabStyle(type)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to position 0.
                viewModel.selectTab(tab?.position ?: 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun createTabView(name: String, type: Type): View {
        val layoutRes = when (type) {
            Type.TABS -> R.layout.nav_tab_item
            Type.CHIPS -> R.layout.nav_chip_item
        }
        // Inflated without a parent; the TabLayout attaches it as the tab's custom view.
        return LayoutInflater.from(requireContext()).inflate(layoutRes, null).apply {
            findViewById<TextView>(R.id.text).text = name
        }
    }

    private fun applyTabStyle(type: Type) {
        when (type) {
            Type.TABS -> applyTabTextColors(R.color.nav_tab_item_text_color, type)
            Type.CHIPS -> applyTabTextColors(R.color.nav_chip_item_text_color, type)
        }
    }

    private fun applyTabTextColors(colorRes: Int, type: Type) {
        val tabLayout = when (type) {
            Type.TABS -> binding.tabLayout
            // In CHIPS mode the tabs are looked up by id inside the tab layout; if none is found
            // the count is 0 and no tab gets a listener.
            Type.CHIPS -> binding.tabLayout.findViewById<TabLayoutFocusSelected>(R.id.tabs)
        }
        val tabTextColorStates = requireContext().resources.getColorStateList(colorRes)
        // The colour the list gives for the focused state alone, or its default colour when no
        // focused entry matches.
        val tabFocusColor = tabTextColorStates.getColorForState(intArrayOf(android.R.attr.state_focused), tabTextColorStates.defaultColor)

        (0 until (tabLayout?.tabCount ?: 0)).forEach { index ->
            (tabLayout?.getTabAt(index)?.view as? ViewGroup)?.let { tab ->
                setTabFocusListener(tabTextColorStates, tabFocusColor, tab, type)
            }
        }
    }

    private fun setTabFocusListener(tabTextColorStates: ColorStateList,
                                    tabFocusColor: Int,
                                    tab: ViewGroup,
                                    type: Type
    ) {
        // Both stay null in CHIPS mode, so focus never expands the app bar there.
        val appBar = if (type == Type.TABS) binding.appBar else null
        val navigationContainer = if (type == Type.TABS) binding.navigationContainer else null
        // A focused tab first expands the app bar in TABS mode, then its label gets the single
        // focused colour; losing focus restores the full colour state list.
        tab.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (appBar != null && navigationContainer != null) {
                    expandAppBar(appBar)
                }
            }
            val label = tab.findViewById<TextView>(R.id.text)
            if (hasFocus) {
                label?.setTextColor(ColorStateList.valueOf(tabFocusColor))
            } else {
                label?.setTextColor(tabTextColorStates)
                label?.invalidate()
            }
        }
    }

    private fun expandAppBar(appBarLayout: AppBarLayout) {
        appBarLayout.setExpanded(true)
    }
}
