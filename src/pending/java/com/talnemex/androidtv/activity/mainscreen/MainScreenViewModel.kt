/*
 * Turns launch intents and cached data into MainScreenState values, each sent out through
 * postState. handleIntent picks a loader by the intent action. Each loader builds a stream chain
 * from one interactor and passes the subscription to addDisposable. Construction starts the
 * standing observers: the page list driven by the profile cache, the status bar when logged in,
 * and auto-login when not logged in. observePagesInteractor is shared: it feeds the page list, the
 * start page, and the page sources given to the slug and block interactors.
 */
package com.talnemex.androidtv.activity.mainscreen

import android.content.Intent
import android.os.Bundle
import com.talnemex.analytics.ResourceType
import com.talnemex.androidtv.mvp.interactors.ObserveMainScreenPagesInteractor
import com.talnemex.api.ApiFeatures
import by.a1.common.helpers.time.Ntp
import com.talnemex.app.AppConstants
import by.a1.common.TvApplication
import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.cache.ProfileCache
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.core.BaseMvvmViewModel
import com.talnemex.features.auth.AuthManager
import com.talnemex.libhud.HudManager
import com.talnemex.mvvm.base.extensions.applySchedulers
import com.talnemex.mvvm.base.extensions.applySingleSchedulers
import com.talnemex.mvvm.base.extensions.subscribeObservable
import com.talnemex.mvvm.base.extensions.subscribeSingle
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.LaunchIntentHelper
import com.talnemex.utils.OfflineModeManager
import by.a1.common.api.network.NetworkInfoCache
import com.talnemex.v3.interactors.competition.GetCompetitionByIdInteractor
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.pages.GetPageBlockByIdInteractor
import com.talnemex.v3.interactors.pages.GetPageBySlugOrIdInteractor
import com.talnemex.v3.items.CompetitionEntryItem
import by.a1.common.content.pages.dtos.PageBlockType
import by.a1.common.content.pages.dtos.PageItem
import dh.a_2
import dh.c_2
import params.ItemMapper
import java.util.Date
import java.util.concurrent.TimeUnit
import navigation.NavigationHelper

class MainScreenViewModel : BaseMvvmViewModel<MainScreenState>() {

    private val observePagesInteractor = ObserveMainScreenPagesInteractor()
    /**
     * The lambda takes its pages from the shared observePagesInteractor and makes a new ItemMapper
     * on each call, so both interactors read the same page data as the page list.
     */
    private val pageBySlugOrIdInteractor = GetPageBySlugOrIdInteractor {
        observePagesInteractor.interact(ItemMapper()).I().N0()
    }
    private val pageBlockByIdInteractor = GetPageBlockByIdInteractor {
        observePagesInteractor.interact(ItemMapper()).I().N0()
    }
    private val mainPageInteractor = GetMainPageInteractor()

    private val competitionByIdInteractor = GetCompetitionByIdInteractor()

    init {
        initObservers()
    }

    /**
     * This state stays until the first postState call.
     */
    override fun getInitialState(): MainScreenState = MainScreenState.InitialState

    /**
     * A null intent does nothing. The show_welcome_for extra is checked after any action branch,
     * so a WelcomeState can be posted alongside any of them.
     */
    fun handleIntent(intent: Intent?) {
        intent?.let {
            when (it.action) {
                // Only these actions pass the extras on. Their page_id picks the start page, and
                // forceSwitch is true.
                AppConstants.START_PAGE, AppConstants.SECONDARY_API_PAGE, AppConstants.PRIMARY_API_PAGE ->
                    loadAndShowMainPageHeader(intent.extras, true)

                AppConstants.LOADING -> postHomeState()
                AppConstants.HOME -> handleHomeIntent()

                AppConstants.HUD -> handleHudIntent(intent)
                Intent.ACTION_MAIN -> if (isLoggedIn) showMainPageHeader()
                // open_as_activity defaults to false, so without it the page is posted as state
                // rather than opened as a screen.
                AppConstants.PAGE_BY_ID ->
                    handleOpenAsActivity(intent, intent.getBooleanExtra("open_as_activity", false))

                AppConstants.BLOCK_BY_ID -> handleIdIntent(intent)
                else -> {
                    (intent.getSerializableExtra("item") as? PageItem)?.let { page ->
                        loadAndShowPage(page.id, false)
                    }
                }
            }
            intent.getStringExtra("show_welcome_for")?.let { postWelcomeState(it) }
        }
    }

    private fun handleIdIntent(intent: Intent) {
        intent.getStringExtra("id")?.let { loadAndGoToBlockPageById(it) }
    }

    // Shows the HUD instead of the main page when it is enabled for this intent and not shown yet
    private fun handleHudIntent(intent: Intent?) {
        if (LaunchIntentHelper.isEnabled() && !LaunchIntentHelper.isHandled(intent) && !HudManager.isShown()) {
            HudManager.show()
        } else {
            loadAndShowMainPageHeader(intent?.extras, true)
        }
    }

    private fun handleOpenAsActivity(intent: Intent, asActivity: Boolean) {
        loadAndShowPage(intent.getStringExtra("id"), asActivity)
    }

    private fun handleHomeIntent() {
        showMainPageHeader()
    }

    private fun showMainPageHeader() {
        loadAndShowMainPageHeader(null, false)
    }

    private fun initObservers() {
        // The lambda ignores the emitted profile and only calls observePagesInteractor.interact.
        // Its page lists reach postPagesState.
        val pagesSubscription = ProfileCache
            .observeProfile()
            .D0 { _ -> observePagesInteractor.interact(ItemMapper()) }
            .applySchedulers()
            .y0(::postPagesState)
        addDisposable(pagesSubscription)

        // isLoggedIn is read once, at construction. A login made later does not start the status
        // bar here, and it does not stop auto-login.
        if (isLoggedIn) {
            val statusBarSubscription = observeStatusBarInfo()
                .applySchedulers()
                .subscribeObservable { postState(it) }
            addDisposable(statusBarSubscription)
        }

        if (!isLoggedIn) {
            startAutoLoginIfAvailable()
        }
    }

    private fun loadAndGoToBlockPageById(id: String) {
        // A null block or a null type posts nothing. Tournament tables need a second lookup for
        // their competition, and every other type is posted as BlockState directly.
        val subscription = pageBlockByIdInteractor.getBlock(id).applySingleSchedulers()
            .B { pageBlock ->
                pageBlock?.type?.let { blockType ->
                    when (blockType) {
                        is PageBlockType.TournamentTables -> loadAndGoToTournamentBlockPage(blockType)
                        else -> postState(MainScreenState.BlockState(blockType))
                    }
                }
            }
        addDisposable(subscription)
    }

    private fun loadAndGoToTournamentBlockPage(blockType: PageBlockType.TournamentTables) {
        val subscription = competitionByIdInteractor.interact(blockType.competitionId)
            .applySingleSchedulers()
            .B { competition ->
                val competitionEntry: CompetitionEntryItem? = if (blockType.entryId != null)
                    competition.entries.find { it.id == blockType.entryId }
                else competition.entries.firstOrNull()
                competitionEntry?.let {
                    postState(MainScreenState.TournamentState(it, competition))
                }
            }
        addDisposable(subscription)
    }

    private fun loadAndShowMainPageHeader(bundle: Bundle?, forceSwitch: Boolean) {
        // A missing key gives "" and a null bundle gives null. Both fall to the else branch, so
        // startPage is null and the main page is used.
        val pageId = bundle?.getString("page_id", "")
        // This is a var because the second lambda below may replace it with the loaded main page.
        var startPage = when (pageId) {
            AppConstants.START_PAGE -> observePagesInteractor.getStartPage()
            AppConstants.PRIMARY_API_PAGE -> findApiPageById(AppConstants.PRIMARY_API_PAGE)
            AppConstants.SECONDARY_API_PAGE -> findApiPageById(AppConstants.SECONDARY_API_PAGE)
            else -> null
        }
        val subscription = mainPageInteractor
            .interact(ItemMapper())
            .applySingleSchedulers()
            .subscribeSingle({ startPage?.let { page -> postPageState(page, forceSwitch) } }) { mainPage ->
                if (startPage == null) startPage = mainPage
                startPage?.let {
                    postPageState(it, forceSwitch)
                }
            }
        addDisposable(subscription)
    }

    private fun loadAndShowPage(id: String?, asActivity: Boolean) {
        // A null id, such as a missing "id" extra, loads nothing.
        id?.let { loadAndShowPageById(it, asActivity) }
    }

    private fun loadAndShowPageById(id: String, asActivity: Boolean) {
        val subscription = pageBySlugOrIdInteractor
            .interact(id)
            .applySingleSchedulers()
            .B { page ->
                if (page is PageItem.Blocks && asActivity) {
                    NavigationHelper.openPage(
                        AppConstants.BLOCKS_PAGE,
                        extras = Bundle().apply {
                            putSerializable("item", page)
                            putBoolean("without_task_stack", false)
                        },
                        analytics = ResourceType.BLOCKS to id
                    )
                } else {
                    page?.let { postPageState(it, true) }
                }
            }
        addDisposable(subscription)
    }

    // Combines the connection status with the NTP time, refreshed every 20 seconds
    private fun observeStatusBarInfo(): c_2<MainScreenState.StatusBarState> {
        val ntp = Ntp.getInstance(TvApplication.instance)
        val netState = ConnectionManager.observeConnectionStatus()
        // Each tick maps to a Date from ntp.currentTimeMillis(), so the status bar clock follows
        // Ntp rather than the device clock.
        val timerInfo = c_2
            .R(0, 20, TimeUnit.SECONDS)
            .u0(0L)
            .X { Date(ntp.currentTimeMillis()) }
        return c_2.k(netState, timerInfo) { netStateVal, timerInfoVal ->
            MainScreenState.StatusBarState(timerInfoVal, -1, netStateVal, null)
        }
    }

    // Logs in with the configured token once online, if IPTV is supported on the current network
    private fun startAutoLoginIfAvailable() {
        val subscription = OfflineModeManager
            .observeOfflineMode()
            .z()
            .H { !it }
            .M { NetworkInfoCache.getNetworkInfo() }
            .K { dto ->
                ConfigManager.getInstance().getAutoLoginToken()
                    .takeIf { !ApiFeatures.isAuthorized() && dto.isIptvSupported == true }
                    ?.let { token ->
                        AuthManager.autoLogin(token)
                            .l { postState(MainScreenState.AutoLoginState) }
                    }
                    ?: a_2.e()
            }
            .applySchedulers()
            .v0()
        addDisposable(subscription)
    }

    private fun findApiPageById(id: String): PageItem? =
        ApiDefinedPagesCache.getPages()?.find { it.slug == id }

    private fun postHomeState() {
        // This is used for the LOADING action and posts LoadingState, not a page.
        postState(MainScreenState.LoadingState)
    }

    private fun postPagesState(pages: List<PageItem>) {
        postState(MainScreenState.PagesState(pages))
    }

    private fun postWelcomeState(adId: String) {
        postState(MainScreenState.WelcomeState(adId))
    }

    private fun postPageState(page: PageItem, isPredefined: Boolean) {
        // Callers pass forceSwitch or true here, so isPredefined is false only for the main page
        // header opened without extras.
        postState(MainScreenState.PageState(page, isPredefined))
    }

    companion object
}
