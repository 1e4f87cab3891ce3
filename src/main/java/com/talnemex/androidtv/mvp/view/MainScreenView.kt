/*
 * Builds the main TV screen from the activity's views and hands presenter calls to three holders:
 * status bar, welcome message and the page menu. The menu adapter shows each page in the menu.
 * Focusing a menu item reports that page to the holder, and clicking one moves focus into the page
 * container. Fragments for pages come from SupportFragmentPageRegistry by each page's action. The
 * same registry also filters which pages are shown.
 */
package com.talnemex.androidtv.mvp.view

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.background.ScreenBackgroundHandlerLayout
import com.talnemex.androidtv.holders.MainScreenStatusBarHolder
import com.talnemex.androidtv.holders.MainScreenWelcomeMessageHolder
import com.talnemex.androidtv.holders.MenuPageViewHolder
import com.talnemex.androidtv.mainscreen.MainScreenHolder
import com.talnemex.androidtv.mainscreen.PageContainerInfo
import com.talnemex.androidtv.mvp.contracts.MainScreen
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.pagemanager.SupportFragmentPageRegistry
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.Router

class MainScreenView(
    activity: FragmentActivity,
    override val router: Router
) : MvpView<MainScreen.Presenter>(), MainScreen.View {

    /**
     * Must stay above holder, because holder's initializer takes the bound reference
     * statusBarHolder::updateMenuVisibility.
     */
    private val statusBarHolder = MainScreenStatusBarHolder(activity.findViewById(R.id.statusStub))
    private val welcomeMessageHolder = MainScreenWelcomeMessageHolder(activity.findViewById(R.id.welcome))
    /**
     * Every view is looked up by id while this object is constructed, so it comes from the layout
     * the activity holds at that moment.
     */
    private val holder = MainScreenHolder<PageItem>(
        isLauncher = resources.getBoolean(R.bool.is_launcher),
        rootView = activity.findViewById<ScreenBackgroundHandlerLayout>(R.id.root),
        searchOrb = activity.findViewById<ImageView>(R.id.searchButton),
        filterOrb = activity.findViewById<ImageView>(R.id.filterButton),
        menuListView = activity.findViewById<ExtendedRecyclerView>(R.id.menuList),
        menuAdapter = DiffAdapter.create {
            // Only these five PageItem subtypes are registered with the menu adapter.
            registerPage<PageItem.Blocks>()
            registerPage<PageItem.Collection>()
            registerPage<PageItem.Web>()
            registerPage<PageItem.BuiltIn>()
            registerPage<PageItem.Navigation>()
        },
        onSearchClick = { router.showSearch() },
        pageContainerInfo = PageContainerInfo(
            activity.findViewById(R.id.content),
            activity.supportFragmentManager
        ) { page: PageItem ->
            SupportFragmentPageRegistry.getInstance().createFragment(page.action, bundleOf("item" to (page as? PageItem.Collection)?.collectionItem))!!
        },
        onMenuVisiblePartChanged = statusBarHolder::updateMenuVisibility
    )

    // Every page type shares the same menu item layout and view holder.
    private inline fun <reified T : PageItem> DiffAdapterFactory.Builder<Unit>.registerPage() {
        // The click callback ignores its page and moves focus to the page container. The focus
        // callback passes the page on to the holder.
        register<T>(R.layout.item_menu_page) { itemView ->
            MenuPageViewHolder<T>(itemView, { _: PageItem -> focusOnPageContainer() }) { page: PageItem -> onPageFocused(page) }
        }
    }

    override fun showPages(pages: List<PageItem>) {
        val registry = SupportFragmentPageRegistry.getInstance()
        // Only pages whose action is registered are passed on. For actions a and b with only a
        // registered, just a's page is shown.
        holder::showPages.invoke(pages.filter { registry.hasPage(it.action) })
    }

    override fun showStatusBar(state: MainScreen.StatusBarState) = statusBarHolder.showState(state)
    override fun switchToPage(page: PageItem) = holder.switchToPage(page)
    override fun showWelcome(showWelcomeFor: String) = welcomeMessageHolder.showWelcome(showWelcomeFor)
    /**
     * The same holder call as switchToPage, but with forceSwitch passed explicitly.
     */
    override fun switchToPageHeader(page: PageItem, forceSwitch: Boolean) = holder.switchToPage(page, forceSwitch)

    fun handleBack() = holder.handleBack()
    /**
     * handleFilterClick may be null and is passed on unchanged.
     */
    fun handleContentHasPlaceForOrbs(hasPlaceForOrbs: Boolean, handleFilterClick: (() -> Unit)?) {
        holder.handleContentHasPlaceForOrbs(hasPlaceForOrbs, handleFilterClick)
    }

    private fun focusOnPageContainer() {
        holder.focusOnPageContainer()
    }

    private fun onPageFocused(page: PageItem) {
        holder.onPageFocused(page)
    }
}
