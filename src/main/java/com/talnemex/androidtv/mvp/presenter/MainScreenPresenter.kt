/*
 * Drives the TV main screen: while a view is attached it streams the page list and any status bar
 * data into the view, and on request it loads the main page, a page or block by id, and routes
 * each block type to a router screen. Page, block and welcome requests made while isActive is
 * false are kept in the three pending fields and replayed by onViewAttached. Both id lookups are
 * fed the first emission of the observed pages as a Single. From construction on, the presenter
 * also watches offline state to attempt provider sign-in.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.entity.StatusBarSettings
import com.talnemex.androidtv.mvp.contracts.MainScreen
import com.talnemex.androidtv.mvp.interactors.ObserveMainScreenPagesInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.interactors.competition.GetCompetitionByIdInteractor
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.pages.GetPageBlockByIdInteractor
import com.talnemex.v3.interactors.pages.GetPageBySlugOrIdInteractor
import by.a1.common.content.sport.CompetitionStageItem
import com.talnemex.v3.items.PageBlockType
import com.talnemex.v3.items.toOlderPage
import com.talnemex.v3.items.toOlderPages
import com.talnemex.api.TokenAuthenticator
import com.talnemex.features.auth.AuthManager
import com.talnemex.utils.ConfigManager
import by.a1.common.api.network.NetworkInfoCache
import kotlinx.coroutines.runBlocking
import rx.Completable
import rx.Single
import rx.schedulers.Schedulers
import toothpick.ktp.KTP

class MainScreenPresenter : MvpPresenter<MainScreen.View>(), MainScreen.Presenter {
    private val observePages = ObserveMainScreenPagesInteractor()
    private val observeStatusbar = StatusBarSettings.observeStatusbarStateInteractor
    private val findPageById = GetPageBySlugOrIdInteractor {
        observePages.interact(NoParams()).first().toSingle()
    }
    private val findBlockById = GetPageBlockByIdInteractor {
        observePages.interact(NoParams()).first().toSingle()
    }
    private val getMainPage = GetMainPageInteractor()
    private val getCompetition = GetCompetitionByIdInteractor()

    /**
     * Each pending field holds only the newest request: a later call overwrites an earlier one,
     * and a replay clears it.
     */
    private var pendingPageIdToShow: String? = null
    private var pendingBlockIdToRedirect: String? = null
    private var pendingWelcomeFor: String? = null

    /**
     * Started in init, so the watch is tied to the presenter's lifetime, not to view attachment.
     */
    init {
        startAutoLoginIfAvailable()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observePages.toTask { pages ->
            view?.showPages(pages.toOlderPages())
        })
        // The status bar source may be null, in which case no status bar task is started.
        observeStatusbar?.let { observable ->
            runWhileViewAttached(observable.toTask { data ->
                view?.showStatusBar(data)
            })
        }
        // These calls clear the pending field before checking isActive, so each stored request is
        // consumed once, or stored again if still inactive.
        pendingPageIdToShow?.let { loadAndShowPageById(it) }
        pendingBlockIdToRedirect?.let { loadAndGoToBlockPageById(it) }
        pendingWelcomeFor?.let {
            pendingWelcomeFor = null
            view?.showWelcome(it)
        }
    }

    override fun loadAndShowMainPageHeader() {
        // The header waits for a ready view and stops on detach, while the full main page below
        // runs for the presenter's lifetime.
        doWhenViewReady {
            runWhileViewAttached(getMainPage.toTask { page ->
                page.toOlderPage()?.let { view?.switchToPageHeader(it, true) }
            })
        }
    }

    override fun loadAndShowMainPage() {
        runWhilePresenterAlive(getMainPage.toTask { page ->
            page.toOlderPage()?.let { view?.switchToPage(it) }
        })
    }

    override fun loadAndShowPageById(id: String) {
        // Clearing first lets a direct call replace any stored id.
        pendingPageIdToShow = null
        if (isActive) {
            runWhileViewAttached(findPageById.getPage(id).toTask(onSuccess = {
                it?.toOlderPage()?.let { view?.switchToPage(it) }
            }))
        } else {
            pendingPageIdToShow = id
        }
    }

    override fun loadAndGoToBlockPageById(id: String) {
        pendingBlockIdToRedirect = null
        if (isActive) {
            // Only the block's type is read, so an empty pageId suffices; a null block or a type
            // with no branch below does nothing.
            runWhileViewAttached(findBlockById.getPageBlock(id).map { it?.toOlderPage(pageId = "") }.toTask(onSuccess = { pageBlock ->
                pageBlock?.type?.let { type ->
                    if (type is PageBlockType.CollectionBlock) {
                        view?.router?.apply {
                            showCollectionDetails(type.collectionItem)
                        }
                    } else if (type is PageBlockType.CompetitionEventsCalendar) {
                        view?.router?.apply {
                            showCompetitionEventsCalendar(type.competitionId)
                        }
                    } else if (type is PageBlockType.MatchesList) {
                        view?.router?.apply {
                            showCompetitionMatchesList(type.competitionId)
                        }
                    } else if (type is PageBlockType.TournamentTables) {
                        loadAndGoToTournamentBlockPage(type)
                    } else if (type == PageBlockType.ContinueWatching) {
                        view?.router?.apply {
                            showWatchHistory()
                        }
                    } else if (type == PageBlockType.FavoriteChannels) {
                        view?.router?.apply {
                            showFavoriteChannels()
                        }
                    } else if (type == PageBlockType.FavoriteMovies) {
                        view?.router?.apply {
                            showFavoriteMovies()
                        }
                    }
                }
            }))
        } else {
            pendingBlockIdToRedirect = id
        }
    }

    /**
     * Tournament tables need the competition loaded before a stage can be chosen.
     */
    private fun loadAndGoToTournamentBlockPage(type: PageBlockType.TournamentTables) {
        runWhileViewAttached(getCompetition.toTask(type.competitionId) { competition ->
            val stage = if (type.stageId != null) {
                competition.stages.firstOrNull { it.id == type.stageId }
            } else {
                competition.stages.firstOrNull()
            }
            // Null or any other stage kind falls to else and opens nothing.
            when (stage) {
                is CompetitionStageItem.GroupStage -> view?.router?.apply {
                    showTournamentGroupTable(competition.id, stage.id)
                }
                is CompetitionStageItem.SingleTableStage -> view?.router?.apply {
                    showSignleTableStage(competition.id, stage.id)
                }
                else -> Unit
            }
        })
    }

    override fun showWelcome(showWelcomeFor: String) {
        // Same pending scheme as page ids: shown now if active, else kept for the next attach.
        pendingWelcomeFor = null
        if (isActive) {
            view?.showWelcome(showWelcomeFor)
        } else {
            pendingWelcomeFor = showWelcomeFor
        }
    }

    // Each time the app comes online, signs in through the IPTV provider URL
    // if the user is not authorized and the network supports IPTV.
    private fun startAutoLoginIfAvailable() {
        // distinctUntilChanged plus the filter passes only changes to online, so repeated online
        // values do not trigger sign-in again.
        runWhilePresenterAlive(OfflineModeManager.observeOffline()
            .distinctUntilChanged()
            .filter { !it }
            .flatMapCompletable {
                // The suspend reload is bridged with runBlocking on the io scheduler, keeping the
                // blocking wait off the subscriber's thread.
                Single.fromCallable { runBlocking { KTP.openRootScope().getInstance(NetworkInfoCache::class.java).reload() } }.subscribeOn(Schedulers.io()).flatMapCompletable { networkInfo ->
                    ConfigManager.getConfig().iptvAuthUrl?.let { iptvAuthUrl ->
                        if (!TokenAuthenticator.getInstance().isUserAuthorized && networkInfo.isIptvSupported == true) {
                            AuthManager.signInByProviderUrl(iptvAuthUrl)
                        } else {
                            Completable.complete()
                        }
                    } ?: Completable.complete()
                }
            }
            .toTask())
    }
}
