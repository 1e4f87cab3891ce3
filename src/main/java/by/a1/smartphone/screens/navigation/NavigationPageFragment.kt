/*
 * Shows a navigation page as a toolbar title plus tabs over a pager, with one tab per supported
 * subpage. The view model is built from the pageId navigation argument and a child of the
 * Toothpick root scope. Its state handler drives the page state view and a content flow. While the
 * fragment is resumed, the first Navigation item that arrives sets up the adapter, tab titles, the
 * initially selected subpage and the analytics listener. The isInitialized flag stops that setup
 * from repeating, and initializeView clears it so a newly created view gets set up again.
 */
package by.a1.smartphone.screens.navigation

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.navArgs
import by.a1.common.content.navigation.NavigationPageViewModel
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.utils.setSingleLine
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentNavigationBinding
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.util.AnalyticUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talnemex.kotlin.extensions.view.setBackgroundColorStateList
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class NavigationPageFragment :
    MvvmDiFragment<FragmentNavigationBinding, NavigationPageViewModel>(
        FragmentNavigationBinding::inflate,
        NavigationPageViewModel::class,
        { _, bundle ->
            val pageId = NavigationPageFragmentArgs.fromBundle(bundle).pageId
            val scope = KTP.openRootScope().openSubScope(NavigationPageViewModel::class)
            NavigationPageViewModel(pageId, scope)
        },
    ) {

    override val toolbar: Toolbar
        get() = binding.toolbar

    val args: NavigationPageFragmentArgs by navArgs()
    // Stays true after the first setup, so later content emissions do not replace the adapter or
    // add more tab listeners.
    private var isInitialized: Boolean = false

    override fun onResume() {
        super.onResume()
        // Runs on every resume; if no main activity is found, the call is skipped.
        ActivityDelegate.getMainActivity(this)?.mainViewModel?.resetBottomNavVisibility()
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        binding.divider.setBackgroundColorStateList(R.color.material_on_background_disabled)
        // Swiping is off, so pages change only through the tabs.
        binding.pager.isUserInputEnabled = false
        // A new binding means a new pager and tab layout, so the next content emission must set
        // them up again.
        isInitialized = false
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        viewScope.launch {
            // Collection runs only while the fragment's lifecycle is at least RESUMED, and it
            // restarts after each resume.
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    val page = it as? PageItem.Navigation
                    // Null or non-Navigation content, or content that arrives after setup, gives
                    // null and changes nothing.
                    val pages = if (page != null && !isInitialized) {
                        toolbar.title = page.info.name

                        // The page's own blocks become an extra first subpage named after the
                        // page, but only if there are blocks; a page with blocks and two subpages
                        // gives three candidates.
                        val allBlocks = page.takeIf { page.blocks.isNotEmpty() }?.toBlocks(page.info.name)
                        val subPages = listOfNotNull(allBlocks, *page.subpages.toTypedArray())
                        // filter only supported fragments
                        val pageFragments = subPages.mapNotNull { subPage ->
                            NavigationFragmentAdapter.getFragmentFactory(subPage)?.let {
                                subPage to it
                            }
                        }
                        // Splits the pairs into two lists with matching indices, so a tab position
                        // points to both its subpage and its fragment factory.
                        pageFragments.map { it.first } to pageFragments.map { it.second }
                    } else null

                    if (pages != null) {
                        val (subPages, fragmentProviders) = pages
                        binding.pager.adapter = NavigationFragmentAdapter(this@NavigationPageFragment, fragmentProviders)
                        // scroll to selected page
                        val selectedIndex = subPages.indexOfFirst { it.id == args.subPageId }
                        // If subPageId matches no subpage, indexOfFirst returns -1 and the pager
                        // stays on the first item.
                        if (selectedIndex >= 0) {
                            binding.pager.setCurrentItem(selectedIndex, false)
                        }

                        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                            override fun onTabReselected(tab: TabLayout.Tab) = Unit
                            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
                            override fun onTabSelected(tab: TabLayout.Tab) {
                                // Tab positions match subPages because the mediator creates one
                                // tab per adapter item; subpages with an empty analyticId send no
                                // event.
                                subPages[binding.tabLayout.selectedTabPosition].apply {
                                    if (analyticId.isNotEmpty()) {
                                        AnalyticUtils.schedulePageOpenedEvent(analyticType, analyticId)
                                    }
                                }
                            }
                        })
                        // bind pages with tabs
                        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
                            subPages[position].apply {
                                tab.setSingleLine()
                                tab.setText(info.name)
                            }
                        }.attach()
                        isInitialized = true
                    }
                }
        }
    }
}
