/*
 * Turns page descriptions into deferred fragment builders and hands those builders to a
 * ViewPager2. The companion's getFragmentFactory picks a builder by the page's subtype, and for
 * built-in pages also by its type. Each builder captures the page and creates a new fragment,
 * usually with a generated arguments bundle, only when it is invoked. The adapter takes a ready
 * list of builders: the list order sets page positions, and createFragment invokes the builder at
 * the requested position. Because the list holds non-null builders, pages whose lookup returned
 * null must be left out before the adapter is constructed.
 */
package by.a1.smartphone.screens.navigation

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import by.a1.common.content.pages.dtos.PageItem
import by.a1.smartphone.screens.blocks.BlocksPageFragment
import by.a1.smartphone.screens.blocks.BlocksPageFragmentArgs
import by.a1.smartphone.screens.cards.CardsFragment
import by.a1.smartphone.screens.downloads.list.DownloadsFragment
import by.a1.smartphone.screens.downloads.list.DownloadsFragmentArgs
import by.a1.smartphone.screens.epg.EpgPageFragment
import by.a1.smartphone.screens.epg.EpgPageFragmentArgs
import by.a1.smartphone.screens.products.ProductsFragment
import by.a1.smartphone.screens.products.ProductsFragmentArgs
import by.a1.smartphone.screens.purchases.PurchasesFragment
import by.a1.smartphone.screens.singleCollection.SingleCollectionPageFragment
import by.a1.smartphone.screens.singleCollection.SingleCollectionPageFragmentArgs
import by.a1.smartphone.screens.webview.WebFragment
import by.a1.smartphone.screens.webview.WebFragmentArgs

import com.talnemex.utils.Log

/**
 * Page count and order come straight from pagesFactories; the adapter keeps no other state.
 */
class NavigationFragmentAdapter(
    fragment: Fragment,
    private val pagesFactories: List<() -> Fragment>
) : FragmentStateAdapter(fragment) {
    companion object {
        // Returns null (and logs an error) for page types that have no fragment
        fun getFragmentFactory(page: PageItem): (() -> Fragment)? {
            // Any PageItem subtype not named below falls through to the final else, so a new page
            // kind gets no fragment until a branch is added here.
            return when (page) {
                is PageItem.Blocks -> blocksPageFragmentFactory(page)
                is PageItem.Navigation -> navigationPageFragmentFactory(page)
                is PageItem.SingleCollection -> singleCollectionPageFragmentFactory(page)
                is PageItem.BuiltIn -> when (page.type) {
                    PageItem.BuiltIn.Type.WATCH_LATER -> builtInWatchLaterFactory(page)
                    PageItem.BuiltIn.Type.FAVORITES -> builtInFavoritesFactory(page)
                    PageItem.BuiltIn.Type.PURCHASES -> builtInPurchasesFactory()
                    PageItem.BuiltIn.Type.DOWNLOADS -> builtInDownloadsFactory()
                    else -> {
                        Log.e { "Unknown builtin page: ${page.analyticId} (${page.info.name})}" }
                        null
                    }
                }
                is PageItem.Epg -> epgPageFragmentFactory(page)
                is PageItem.Web -> webFragmentFactory(page)
                is PageItem.Products -> productsFragmentFactory(page)
                else -> {
                    Log.e { "Unknown page: ${page.analyticType}/${page.analyticId} (${page.info.name})}" }
                    null
                }
            }
        }

        private fun blocksPageFragmentFactory(page: PageItem.Blocks) = {
            BlocksPageFragment().apply {
                // The id travels inside the arguments bundle rather than a constructor, so a
                // fragment recreated from that bundle still knows which page it shows.
                arguments = BlocksPageFragmentArgs(page.id, isNavigationPage = true).toBundle()
            }
        }

        private fun navigationPageFragmentFactory(page: PageItem.Navigation) = {
            NavigationPageFragment().apply {
                // Unlike the blocks, collection, EPG and products builders, this one passes only
                // the id, with no isNavigationPage flag.
                arguments = NavigationPageFragmentArgs(page.id).toBundle()
            }
        }

        private fun singleCollectionPageFragmentFactory(page: PageItem.SingleCollection) = {
            SingleCollectionPageFragment().apply {
                arguments = SingleCollectionPageFragmentArgs(page.id, isNavigationPage = true).toBundle()
            }
        }

        private fun epgPageFragmentFactory(page: PageItem.Epg) = {
            EpgPageFragment().apply {
                arguments = EpgPageFragmentArgs(page.id, isNavigationPage = true).toBundle()
            }
        }

        private fun webFragmentFactory(page: PageItem.Web) = {
            WebFragment().apply {
                // Web pages likewise get only the id.
                arguments = WebFragmentArgs(page.id).toBundle()
            }
        }

        private fun productsFragmentFactory(page: PageItem.Products) = {
            ProductsFragment().apply {
                arguments = ProductsFragmentArgs(page.id, isNavigationPage = true).toBundle()
            }
        }

        /**
         * Card screens come from CardsFragment helper methods instead of an Args bundle, and they
         * also pass setRootFragment = true.
         */
        private fun builtInWatchLaterFactory(page: PageItem) =
            { CardsFragment.createForContinueWatching(
                page.context,
                page.info.contentTypes,
                setRootFragment = true,
                isNavigationPage = true
            ) }

        private fun builtInFavoritesFactory(page: PageItem) =
            { CardsFragment.createForFavorites(
                page.context,
                page.info.contentTypes,
                setRootFragment = true,
                isNavigationPage = true
            ) }

        /**
         * Downloads needs no page id; only the navigation flag goes into its bundle.
         */
        private fun builtInDownloadsFactory() =
            { DownloadsFragment().apply {
                arguments = DownloadsFragmentArgs(isNavigationPage = true).toBundle()
            } }

        /**
         * PurchasesFragment is created with no arguments at all.
         */
        private fun builtInPurchasesFactory() =
            { PurchasesFragment() }
    }

    override fun getItemCount() = pagesFactories.size

    /**
     * ViewPager2 calls this whenever it needs a fragment for a position, so each call builds a new
     * instance. The position is expected to lie between 0 and itemCount - 1.
     */
    override fun createFragment(position: Int): Fragment = pagesFactories[position].invoke()
}
