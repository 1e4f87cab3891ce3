/*
 * Hosts the TV main screen: it reacts to each MainScreenState from its view model by updating the
 * status bar, welcome message, page menu or current page, or by routing to another screen. Lazily
 * built holders wrap views of the binding, and MainScreenHolder ties the menu adapter, page
 * container and alpha callback together. The launch intent goes to the view model only on a fresh
 * start, and every later intent goes there too. The web socket is connected at init when the
 * feature is enabled and disconnected on destroy unless the session flag is set.
 */
package com.talnemex.androidtv.activity.mainscreen

import com.talnemex.analytics.Analytics
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.talnemex.analytics.AnalyticsEvents
import com.talnemex.androidtv.holders.MainScreenStatusBarHolder
import com.talnemex.androidtv.holders.PageViewHolder
import com.talnemex.androidtv.holders.StatusBarInfo
import com.talnemex.androidtv.holders.WelcomeMessageHolder
import com.talnemex.androidtv.mainscreen.PageContainerInfo
import com.talnemex.api.ApiFeatures
import by.a1.common.api.websocket.WebSocketClient
import com.talnemex.core.MvvmBaseActivity
import com.talnemex.core.holders.MainScreenHolder
import com.talnemex.difflist.DiffListAdapter
import com.talnemex.leanback.R
import com.talnemex.leanback.databinding.ActivityMainBinding
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.activityDataBindByInflate
import by.a1.common.content.pages.dtos.PageBlockType
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.items.TournamentItem
import fragments.FragmentFactory
import listeners.BlocksParentListener
import viewmodel.IntentViewModelFactory

class MainScreenActivity :
    MvvmBaseActivity<ActivityMainBinding, MainScreenViewModel, MainScreenState>(),
    BlocksParentListener {

    override val binding by activityDataBindByInflate(ActivityMainBinding::inflate)
    override val viewModel by viewModels<MainScreenViewModel> {
        // The factory receives the launch intent's extras, so the view model starts from them;
        // later intents arrive through handleIntent instead.
        IntentViewModelFactory(intent.extras, MainScreenViewModel::class.java)
    }

    /**
     * These lazies skip synchronization and are built on first access, which here happens from
     * activity and view holder callbacks.
     */
    private val statusBarHolder by lazy(LazyThreadSafetyMode.NONE) {
        MainScreenStatusBarHolder(binding.statusStub.statusbarLayout)
    }

    private val welcomeMessageHolder by lazy(LazyThreadSafetyMode.NONE) { WelcomeMessageHolder(binding.welcome) }

    /**
     * Every PageItem subtype is registered with the same layout and PageViewHolder; each holder
     * gets a refresh callback that moves focus to the content and a selection callback that shows
     * the page.
     */
    private val diffAdapter = DiffListAdapter.create {
        register<PageItem.Blocks>(R.layout.item_page) { itemView ->
            PageViewHolder(itemView, { refreshMainScreen() }, ::handlePageSelected)
        }
        register<PageItem.CollectionDetails>(R.layout.item_page) { itemView ->
            PageViewHolder(itemView, { refreshMainScreen() }, ::handlePageSelected)
        }
        register<PageItem.SingleCollection>(R.layout.item_page) { itemView ->
            PageViewHolder(itemView, { refreshMainScreen() }, ::handlePageSelected)
        }
        register<PageItem.Web>(R.layout.item_page) { itemView ->
            PageViewHolder(itemView, { refreshMainScreen() }, ::handlePageSelected)
        }
        register<PageItem.BuiltIn>(R.layout.item_page) { itemView ->
            PageViewHolder(itemView, { refreshMainScreen() }, ::handlePageSelected)
        }
        register<PageItem.Navigation>(R.layout.item_page) { itemView ->
            PageViewHolder(itemView, { refreshMainScreen() }, ::handlePageSelected)
        }
    }

    /**
     * The container is given a factory that sends a page-opened analytics event and then builds
     * the fragment for the page.
     */
    private val pageContainerInfo by lazy(LazyThreadSafetyMode.NONE) {
        PageContainerInfo(
            binding.content,
            supportFragmentManager
        ) { page: PageItem ->
            Analytics.send(
                AnalyticsEvents.pageOpened(
                    page.type,
                    page.id
                )
            )
            // For CollectionDetails pages the fragment receives the page's collection under
            // "item"; every other page type receives the page itself.
            FragmentFactory.getInstance()
                .instantiate(
                    page.fragmentName,
                    bundleOf(
                        "item" to if (page is PageItem.CollectionDetails) page.collection else page
                    )
                ) as Fragment
        }
    }

    /**
     * The holder gets the default-page action for its navigation and an alpha callback used to
     * fade chrome.
     */
    private val holder by lazy(LazyThreadSafetyMode.NONE) {
        MainScreenHolder(
            binding.root,
            binding.searchButton,
            binding.logo,
            binding.menuList,
            binding.menuArrow,
            diffAdapter,
            { router.openDefaultPage() },
            pageContainerInfo,
            {
                // The same alpha goes to the status bar and the orbs container, so both fade
                // together.
                statusBarHolder.setAlpha(it)
                setBackgroundAlpha(it)
            }
        )
    }

    override fun onRefreshRequested(fullRefresh: Boolean, finished: () -> Unit) {
        // The finished callback is handed through to the holder unchanged.
        holder.setOrbsVisible(fullRefresh, finished)
    }

    override fun onDataStateChanged(dataState: MainScreenState) {
        // The indicator shows only in InitialState; every other state, LoadingState included,
        // hides it.
        binding.loadingIndicator.isVisible = dataState is MainScreenState.InitialState
        when (dataState) {
            is MainScreenState.StatusBarState -> showLoadedData(dataState)
            MainScreenState.LoadingState -> {
                // The applications fragment is found by its class name
                val fragment = supportFragmentManager.fragments.lastOrNull {
                    // Matching is by the exact class name string, so renaming that class stops
                    // this branch; the safe cast gives null for other fragment types and then
                    // nothing is called.
                    it.javaClass.name == "com.talnemex.launcher.screens.applications_new.ApplicationsFragment"
                } as? MvvmFactoryFragment<*, *, *>
                fragment?.onViewReady()
            }
            is MainScreenState.BlockState -> handleBlockType(dataState.blockType)
            is MainScreenState.TournamentState -> handleItemAction(dataState)
            is MainScreenState.PagesState -> holder.setPages(dataState.pages)
            // AutoLoginState goes straight to the home screen.
            MainScreenState.AutoLoginState -> router.openHome()
            is MainScreenState.PageState -> handleSelection(dataState)
            is MainScreenState.WelcomeState -> welcomeMessageHolder.show(dataState.text)
            else -> Unit
        }
    }

    override fun onInitializationFinished(savedInstanceState: Bundle?) {
        super.onInitializationFinished(savedInstanceState)
        // Without the feature flag no connection is attempted here.
        if (ApiFeatures.isWebSocketEnabled()) {
            WebSocketClient.connect()
        }
        // Runs after the base class finishes its own initialization.
        handleIntent(savedInstanceState)
    }

    override fun onBackPressed() {
        // On tablets back presses are swallowed entirely; elsewhere the default back handling
        // runs.
        if (!holder.isTablet()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // When the session flag is set the connection is left open past this activity's
        // destruction.
        if (!WebSocketClient.isSessionFlag) {
            WebSocketClient.disconnectIfConnected()
        }
        super.onDestroy()
    }

    private fun handleSelection(state: MainScreenState.PageState) {
        holder.updatePage(state.page, state.isRefresh)
    }

    /**
     * Some routes take blockId and others id, depending on the block type; block types not listed
     * do nothing.
     */
    private fun handleBlockType(blockType: PageBlockType) {
        when (blockType) {
            is PageBlockType.CollectionBlock -> router.openCollection(blockType.blockId)

            is PageBlockType.CompetitionEventsCalendar -> router.openCompetitionCalendar(blockType.blockId)

            is PageBlockType.MatchesList -> router.openMatchesList(blockType.blockId)

            is PageBlockType.RecommendationsBlock -> router.openRecommendations(blockType.id)

            is PageBlockType.ContinueWatching -> router.openContinueWatching(blockType.id)

            is PageBlockType.FavoriteChannels -> router.openFavoriteChannels(blockType.id)

            is PageBlockType.FavoriteMovies -> router.openFavoriteMovies(blockType.id)

            else -> Unit
        }
    }

    private fun handleItemAction(state: MainScreenState.TournamentState) {
        val tournament = state.tournament
        // Both routes combine the tournament id with the selected item's id.
        when (val item = state.item) {
            is TournamentItem.Event -> router.openEvent(tournament.id, item.id)
            is TournamentItem.Stage -> router.openStage(tournament.id, item.id)
        }
    }

    private fun showLoadedData(dataState: MainScreenState.StatusBarState) {
        // Title, subtitle, icon and time are copied from the state into a StatusBarInfo for the
        // holder.
        val statusInfo =
            StatusBarInfo(dataState.title, dataState.subtitle, dataState.icon, dataState.time)
        statusBarHolder.show(statusInfo)
    }

    private fun handleIntent(savedInstanceState: Bundle?) {
        // A non-null saved state means recreation, such as after a configuration change, so the
        // launch intent is not handled a second time.
        if (savedInstanceState == null) {
            viewModel.handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Unlike the launch path, every new intent is forwarded without a saved-state check.
        viewModel.handleIntent(intent)
    }

    private fun handlePageSelected(page: PageItem) {
        holder.showPage(page)
    }

    private fun setBackgroundAlpha(alpha: Float) {
        binding.vOrbsContainer.setAlpha(alpha)
    }

    private fun refreshMainScreen() {
        // Refreshing only requests content focus; no data is reloaded here.
        holder.requestContentFocus()
    }
}
