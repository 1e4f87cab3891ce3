/*
 * Shows a navigation page as a pager of subpage fragments with a matching tab strip, built from
 * content that the view model's state handler delivers. The model factory reads the page id from
 * the argument bundle and opens a sub-scope of the root scope for the view model. The first
 * navigation item that arrives is turned into a filtered page list. That list feeds the pager
 * adapter, the initial selection, the tab listener and the tab titles, so every index refers to
 * the same page.
 */
package com.talnemex.smartphone.screens.navigation

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import colors.AppColors
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talnemex.common.content.navigation.NavigationPageViewModel
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.utils.applyTabStyle
import com.talnemex.kotlin.extensions.view.setBackgroundColorRes
import com.talnemex.smartphone.databinding.FragmentNavigationBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.util.AnalyticUtils
import toothpick.ktp.KTP

class NavigationPageFragment :
    MvvmDiFragment<FragmentNavigationBinding, NavigationPageViewModel>(
        FragmentNavigationBinding::inflate,
        NavigationPageViewModel::class,
        modelFactory = {
            val args = NavigationPageArgs.fromBundle(it)
            val scope = KTP.openRootScope().openSubScope(NavigationPageViewModel::class)
            NavigationPageViewModel(args.pageId, scope)
        },
        hasToolbar = true,
        isFullscreen = false
    ) {
    val navArgs: NavigationPageArgs by navArgs()

    // Tabs and pages are set up only once per created view.
    private var tabsInitialized = false

    override val toolbar: Toolbar
        get() = viewBinding.toolbar

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        viewBinding.run {
            divider.setBackgroundColorRes(AppColors.divider)
            // Swiping is off, so the page changes only through the tabs or through setCurrentItem.
            viewPager.isUserInputEnabled = false
            // The fragment can outlive its view, so a recreated view starts again with a pager
            // that has no adapter and must be built again.
            tabsInitialized = false
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        viewBinding.pageStateView.bind(
            viewLifecycleOwner,
            model.stateHandler
        )

        model.stateHandler.observeContent().collectWhenResumed { item ->
            val navigationPage = item as? PageItem.Navigation
            // Content can be emitted again, for example after each resume. The flag stops the
            // adapter from being rebuilt, and items that are not navigation items are ignored.
            if (navigationPage != null && tabsInitialized.not()) {
                toolbar.title = navigationPage.info.name
                // A page for the page's own blocks exists only when there are blocks, and
                // listOfNotNull drops it otherwise. With three subpages that gives three pages, or
                // four with the blocks page at index 0.
                val blocks = navigationPage.takeIf { it.blocks.isNotEmpty() }?.toBlocks(navigationPage.info.name)
                val pages = listOfNotNull(
                    blocks, *(navigationPage.subpages.toTypedArray())
                )
                // Pages with no fragment factory are dropped from both lists together, so
                // pageItems[i] always describes fragments[i].
                val pagePairs = pages.mapNotNull { page ->
                    NavigationFragmentAdapter.fragmentFactoryFor(page)?.let {
                        page to it
                    }
                }
                val pageItems = pagePairs.map { it.first }
                val fragments = pagePairs.map { it.second }
                viewBinding.viewPager.adapter = NavigationFragmentAdapter(
                    this@NavigationPageFragment,
                    fragments
                )
                val selectPageIndex = pageItems.indexOfFirst { it.id == navArgs.selectedSubpageId }
                // If no page matches selectedSubpageId, the index is -1 and the pager stays at
                // page 0.
                if (selectPageIndex >= 0) {
                    viewBinding.viewPager.setCurrentItem(selectPageIndex, false)
                }
                viewBinding.run {
                    tabLayout.h(
                        TabSelectedListener(pageItems, viewBinding)
                    )
                    TabLayoutMediator(
                        tabLayout,
                        viewPager,
                        TabTitleConfigurator(pageItems)
                    ).a()
                }
                tabsInitialized = true
            }
        }
    }

    private class TabTitleConfigurator(
        private val items: List<PageItem>
    ) : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            // The position indexes the same filtered list that sized the adapter, so it stays in
            // range.
            val item = items[position]
            applyTabStyle(tab)
            tab.r(item.info.name)
        }
    }

    class TabSelectedListener(
        private val items: List<PageItem>,
        private val binding: FragmentNavigationBinding
    ) : TabLayout.d_2 {
        override fun a(tab: TabLayout.Tab) {
            // The page is looked up by the tab layout's selected position, not taken from the tab
            // passed in.
            val selectedItem = items[binding.tabLayout.selectedTabPosition]
            // Pages with an empty analytic id send no page-opened event.
            if (selectedItem.analyticId.isNotEmpty()) {
                AnalyticUtils.schedulePageOpenedEvent(
                    selectedItem.analyticType,
                    selectedItem.analyticId
                )
            }
        }

        override fun b(tab: TabLayout.Tab) = Unit

        override fun c(tab: TabLayout.Tab) = Unit
    }
}
