/*
 * Shows a navigation page made of a toolbar title, a strip of tabs or chips, and a child container
 * into which the selected page fragment is swapped. The fragment's arguments go to the view model
 * in initData. A Form state shows the loading indicator. A Close state can update the title, add
 * tabs when asked, replace the child page and, in TABS mode, wire app bar scroll focus to the host
 * activity. Tab selection sends the tab position to viewModel.selectTab. Nested navigation items
 * open another instance of this fragment in CHIPS mode, and chip-mode child pages toggle whether
 * the tab strip may take focus.
 */
package com.talnemex.androidtv.fragment.singlecollection.navigation

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.talnemex.androidtv.fragment.SingleCollectionFragment
import com.talnemex.androidtv.fragment.blocks.BlocksFragment
import com.talnemex.androidtv.fragment.singlecollection.collectiondetails.CollectionDetailsFragment
import com.talnemex.androidtv.fragment.singlecollection.navigation.model.Type
import com.talnemex.androidtv.mainscreen.helpers.AppBarScrollHelper
import com.talnemex.androidtv.utils.CollectionTypeFilter
import com.talnemex.leanback.databinding.NavigationPageFragmentBinding
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.ViewBindingDelegate
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.widgets.TabLayoutFocusSelected
import host.BlocksParentListener
import res.AnimRes
import res.ColorRes
import res.IdRes
import res.LayoutRes

class NavigationFragment : MvvmFactoryFragment<NavigationPageFragmentBinding, NavigationState, NavigationViewModel>() {
    override val viewModel: NavigationViewModel by viewModels()

    override val binding: NavigationPageFragmentBinding by ViewBindingDelegate {
        it.layoutInflater.let(NavigationPageFragmentBinding::inflate)
    }

    /**
     * Reassigned from the activity on every Close render, and null when the activity does not
     * implement BlocksParentListener; null skips the scroll helper.
     */
    private var contentPlaceHost: BlocksParentListener? = null

    /**
     * Holds the app bar that already got an AppBarScrollHelper, so repeated renders with the same
     * app bar do not build another helper.
     */
    private var scrollHelperAppBar: AppBarLayout? = null

    override fun initData(arguments: Bundle?) {
        super.initData(arguments)
        // Passes the fragment's own arguments, not the arguments parameter.
        viewModel.handleArguments(this.arguments)
    }

    override fun renderState(dataState: NavigationState) {
        super.renderState(dataState)
        // Every state other than Form hides the indicator and shows the page container.
        setLoading(dataState is NavigationState.Form)
        if (dataState is NavigationState.Close) {
            renderContent(dataState)
        }
    }

    private fun setLoading(loading: Boolean) = with(binding) {
        fragmentContainer.isVisible = !loading
        loadingIndicator.isVisible = loading
    }

    private fun renderContent(content: NavigationState.Close) {
        // Compares first so an unchanged title is not reassigned on each render.
        if (content.title != binding.toolbar.title.text) {
            binding.toolbar.title.text = content.title
        }

        // addTabs appends tabs and a new selection listener each time, so a second call with the
        // same list would duplicate both.
        if (content.shouldAddTabs) {
            addTabs(content.tabs, content.type)
        }

        // A null selectedPage leaves the current child page in place.
        content.selectedPage?.let {
            showPage(it, content.type, content.animated)
        }

        setupCoordinatorScroll(content.type)
    }

    private fun setupCoordinatorScroll(type: Type) {
        contentPlaceHost = activity as? BlocksParentListener

        val appBar = when (type) {
            Type.TABS -> binding.appBar
            else -> null
        }

        val coordinator = when (type) {
            Type.TABS -> binding.contentFrameFlagForFocus
            else -> null
        }

        // The helper is built only on API 23 and above in TABS mode, with the host present, and
        // only once per app bar instance; its boolean callback is forwarded to the host's
        // setChildFocusable.
        if (type == Type.TABS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (coordinator != null && appBar != null && contentPlaceHost != null && scrollHelperAppBar !== appBar) {
                scrollHelperAppBar = appBar
                AppBarScrollHelper(appBar) {
                    contentPlaceHost?.setChildFocusable(it)
                }
            }
        }
    }

    private fun addTabs(list: List<String>, type: Type) = with(binding.tabLayout) {
        list.forEach {
            newTab().apply {
                customView = createTabView(it, type)
                addTab(this)
            }
        }
        // Styling runs after all tabs exist, because applyTabColors walks the current tab count.
        applyStyleForType(type)
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab is treated as position 0.
                viewModel.selectTab(tab?.position ?: 0)
            }
        })
    }

    private fun applyStyleForType(type: Type) {
        when (type) {
            Type.TABS -> {
                applyTabColors(ColorRes.tabTextColors, type)
            }
            Type.CHIPS -> {
                applyTabColors(ColorRes.chipTextColors, type)
            }
        }
    }

    private fun applyTabColors(colorRes: Int, type: Type) {
        // In CHIPS mode the strip is looked up by the chipsTabs id inside tabLayout; if not found,
        // the count falls to 0 and no listeners are bound.
        val tabLayout = when (type) {
            Type.TABS -> binding.tabLayout
            Type.CHIPS -> binding.tabLayout.findViewById<TabLayoutFocusSelected>(IdRes.chipsTabs)
        }

        val colorStates = requireContext().resources.getColorStateList(colorRes)
        // Resolved once per call: the colour for state_focused, or the list's default colour when
        // no focused entry exists.
        val focusedColor = colorStates.getColorForState(intArrayOf(android.R.attr.state_focused), colorStates.defaultColor)

        val tabCount = tabLayout?.tabCount ?: 0
        for (i in 0 until tabCount) {
            (tabLayout?.getTabAt(i)?.view as? ViewGroup)?.let { tab ->
                tab.bindTabFocusListener(colorStates, focusedColor, type)
            }
        }
    }

    /**
     * On focus gain in TABS mode this expands the app bar; appBar and coordinator are null for
     * CHIPS, so nothing expands there.
     */
    private fun ViewGroup.bindTabFocusListener(colorStates: ColorStateList, focusedColor: Int, type: Type) {
        val appBar = when (type) {
            Type.TABS -> binding.appBar
            else -> null
        }
        val coordinator = when (type) {
            Type.TABS -> binding.contentFrameFlagForFocus
            else -> null
        }

        setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (appBar != null && coordinator != null) {
                    appBar.expandAppBar()
                }
            }

            findViewById<TextView>(IdRes.tabTitle)?.apply {
                if (hasFocus) {
                    // While focused the title is pinned to one colour; on focus loss the full
                    // state list is restored and the view redrawn.
                    setTextColor(ColorStateList.valueOf(focusedColor))
                } else {
                    setTextColor(colorStates)
                    invalidate()
                }
            }
        }
    }

    private fun createPageFragment(item: PageItem, type: Type): Fragment {
        // Blocks, nested Navigation (forced to CHIPS), CollectionDetails and supported
        // SingleCollection items get real pages; any other item yields an empty Fragment.
        return when (item) {
            is PageItem.Blocks -> BlocksFragment().apply {
                arguments = bundleOf(
                    "pageItemKey" to item,
                    "item" to item
                )
            }
            is PageItem.Navigation -> NavigationFragment().apply {
                arguments = bundleOf(
                    "pageItemKey" to item,
                    "item" to item,
                    "type" to com.talnemex.androidtv.fragment.singlecollection.navigation.model.Type.CHIPS
                )
            }
            is PageItem.CollectionDetails -> CollectionDetailsFragment().apply {
                arguments = bundleOf(
                    "pageItemKey" to item,
                    "is_navigation_subpage" to true,
                    "item" to item.collection
                )
                if (type == Type.CHIPS) {
                    // Only chip-mode parents listen for scroll-to-top, which drives
                    // pageScrolledToTop.
                    setScrollListener(this@NavigationFragment::pageScrolledToTop)
                }
            }
            is PageItem.SingleCollection -> {
                // A SingleCollection whose collection type is not in supportedTypes gets an empty
                // Fragment instead.
                if (item.collection.info.type in CollectionTypeFilter.supportedTypes()) {
                    SingleCollectionFragment().apply {
                        arguments = bundleOf(
                            "pageItemKey" to item,
                            "item" to item,
                            "is_navigation_subpage" to true
                        )
                        if (type == Type.CHIPS) {
                            setScrollListener(this@NavigationFragment::pageScrolledToTop)
                        }
                    }
                } else {
                    Fragment()
                }
            }
            else -> Fragment()
        }
    }

    // Tabs take focus only while the child page reports it is scrolled to the top
    private fun pageScrolledToTop(needFocus: Boolean) {
        // For example, needFocus true gives FOCUS_AFTER_DESCENDANTS so tabs can be focused again;
        // false gives FOCUS_BLOCK_DESCENDANTS.
        binding.tabLayout.descendantFocusability = if (needFocus) {
            ViewGroup.FOCUS_AFTER_DESCENDANTS
        } else {
            ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    private fun createTabView(s: String, type: Type): View {
        val layoutRes = when(type) {
            Type.TABS -> LayoutRes.tabItem
            Type.CHIPS -> LayoutRes.chipItem
        }

        // Each layout must contain a tabTitle TextView; otherwise the next line throws on a null
        // view.
        val view = LayoutInflater.from(requireContext()).inflate(layoutRes, null)
        view.findViewById<TextView>(IdRes.tabTitle).text = s
        return view
    }

    private fun showPage(item: PageItem, type: Type, animated: Boolean) {
        val fragment = createPageFragment(item, type)
        val enter = if (animated) AnimRes.enterAnimated else AnimRes.enterDefault
        val exit = if (animated) AnimRes.exitAnimated else AnimRes.exitDefault
        // replace drops the previous page in pageContainer; the animated flag picks which enter
        // and exit pair is used.
        childFragmentManager
            .beginTransaction()
            .setCustomAnimations(enter, exit)
            .replace(IdRes.pageContainer, fragment)
            .commit()
    }

    private fun AppBarLayout.expandAppBar() {
        setExpanded(true)
    }
}
