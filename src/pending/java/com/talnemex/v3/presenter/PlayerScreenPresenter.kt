/*
 * Runs the player screen. While the view is attached, it subscribes to the screen-state
 * interactor, caches each emitted state, renders it, and passes its content to child presenters
 * that handle playback, PIN entry and related content. User actions read the cached state to
 * decide what to do. Actions that change what is shown call back into the interactor, and its next
 * emission then updates the screen. Page navigation waits until the view is ready, and background
 * work is tied either to the view being attached or to the presenter's whole lifetime.
 */
package com.talnemex.v3.presenter

import by.a1.common.features.analytics.AnalyticsManager
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.smartphone.features.downloads.OnDownloadError
import com.talnemex.smartphone.features.downloads.preferences.DownloadQualityIsSetPreference
import com.talnemex.utils.EulaAcceptedPreference
import com.talnemex.utils.HomeScreenLinkCreator
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObservePlayerScreenStateInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionByIdInteractor
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.pages.GetPageBlockByIdInteractor
import com.talnemex.v3.interactors.pages.GetPageBySlugOrIdInteractor
import by.a1.common.content.sport.CompetitionStageItem
import by.a1.common.content.ContentIdentity
import by.a1.common.content.events.EventType
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.pages.dtos.PageBlockType
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.v3.items.SeriesDetailsWithDownloads
import by.a1.common.content.accessability.WatchAvailabilityState

/**
 * The optional initial content goes straight to the state interactor, which owns the current
 * content from then on.
 */
class PlayerScreenPresenter(
    content: ContentIdentity? = null
) : MvpPresenter<PlayerScreen.View>(), PlayerScreen.Presenter {
    private val observeState = ObservePlayerScreenStateInteractor(content)
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()
    private val findPage = GetPageBySlugOrIdInteractor()
    private val findBlockById = GetPageBlockByIdInteractor()
    private val getCompetition = GetCompetitionByIdInteractor()
    private val getMainPage = GetMainPageInteractor()

    /**
     * The player reports idle changes back to the interactor, so later states carry isPlayerIdle,
     * which minimize and playWithPinCheckIfNeeded read. The view-selector lambdas are read from
     * the attached view, not captured at construction.
     */
    private val player = bindChildTo(
        PlayerPresenter { isIdle -> observeState.setPlayerIdleState(isIdle) },
        { playerViewSelector }
    )
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter(), { pinInputView })
    private val relatedContent = bindChildTo(RelatedContentPresenter(), { relatedContentViewSelector })
    val searchWidget = bindChildTo(SearchWidgetPresenter(), { searchWidgetViewSelector })

    /**
     * Every action handler reads this snapshot. Until the first emission after attach, it holds
     * the default state.
     */
    private var lastState: PlayerScreen.State = PlayerScreen.State.default

    fun showContent(content: ContentIdentity, minimized: Boolean = false) {
        observeState.setContent(content, minimized)
    }

    fun launchMainPage() = doWhenViewReady(launchMainPageAction(getMainPage))

    fun tryLaunchPageByIdOrSlug(params: String) = doWhenViewReady(tryLaunchPageByIdOrSlugAction(findPage, params))

    fun tryLaunchBlockPageById(id: String) = doWhenViewReady(tryLaunchBlockPageByIdAction(findBlockById, id))

    /**
     * Uses the stage whose id matches stageId, or the first stage when no stageId is given. For
     * example, with stageId "s2" and stages [s1, s2], s2 is chosen. If nothing matches or the list
     * is empty, the stage is null, neither branch of the when applies, and nothing is shown.
     */
    private fun loadAndShowTournamentTableBlockPage(type: PageBlockType.TournamentTables) =
        runWhileViewAttached(getCompetition.toTask(type.competitionId) { competition ->
            val stage = if (type.stageId != null) {
                competition.stages.firstOrNull { it.id == type.stageId }
            } else {
                competition.stages.firstOrNull()
            }
            when (stage) {
                is CompetitionStageItem.SingleTableStage -> view?.router?.showSignleTableStage(competition.id, stage.id)
                is CompetitionStageItem.GroupStage -> view?.router?.showTournamentGroupTable(competition.id, stage.id)
            }
        })

    fun setAutoplay(autoplay: Boolean) {
        player.setAutoplayRequired(autoplay)
    }

    fun playIfHasContent() {
        // Playback is not started while the content is still loading.
        if (lastState.content !is PlayerScreen.Content.Loading) {
            player.play()
        }
    }

    /**
     * Each step runs only if the previous ones returned false. An event switches to its channel
     * first. Otherwise, a NORMAL screen with an active player minimizes, and a NORMAL screen with
     * an idle player closes. Only when none of these apply does the search widget get the back
     * press.
     */
    fun handleBack(): Boolean = switchToParent()
            || minimize()
            || close()
            || searchWidget.handleBack()

    override fun close(): Boolean {
        // Clearing the content is the only effect here. The interactor's next state reflects the
        // closed player.
        if (lastState.screenStatus == PlayerScreen.ScreenStatus.NORMAL) {
            observeState.setContent(null)
            return true
        }
        return false
    }

    override fun minimize(): Boolean {
        // Minimizing needs both a NORMAL screen and a non-idle player. An idle player falls
        // through to close in handleBack.
        return if (lastState.screenStatus == PlayerScreen.ScreenStatus.NORMAL && lastState.isPlayerIdle.not()) {
            onMinimized()
            true
        } else {
            false
        }
    }

    /**
     * lastState is a mutable property, so the branch cannot smart-cast and casts explicitly. The
     * event's channelId becomes the new content. Any other content type leaves the screen
     * unchanged.
     */
    override fun switchToParent(): Boolean = when (lastState.content) {
        is PlayerScreen.Content.Event ->
            (lastState.content as PlayerScreen.Content.Event).let {
                observeState.setContent(ContentIdentity.channel(it.item.info.channelId))
                true
            }
        else -> false
    }

    /**
     * This applies only to channels that have both info and a logo. For anything else, no shortcut
     * is created and nothing is reported.
     */
    override fun addShortcutToHomeScreen() {
        val content = lastState.content as? PlayerScreen.Content.Channel
        val info = content?.item?.info
        val logo = info?.logo
        if (info != null && logo != null)
            HomeScreenLinkCreator.create(info.id, info.name, logo)
    }

    /**
     * Only movies and channels can be favorited; other content types are ignored. The task is tied
     * to the view, so it stops when the view detaches.
     */
    override fun addToFavorites() {
        when (val content = lastState.content) {
            is PlayerScreen.Content.Movie -> runWhileViewAttached(MoviesFavoritesManager.addToFavorites(content.item.id).toTask())
            is PlayerScreen.Content.Channel -> runWhileViewAttached(ChannelsFavoritesManager.addToFavorites(content.item.id).toTask())
        }
    }

    override fun removeFromFavorites() {
        when (val content = lastState.content) {
            is PlayerScreen.Content.Movie -> runWhileViewAttached(MoviesFavoritesManager.removeFromFavorites(content.item.id).toTask())
            is PlayerScreen.Content.Channel -> runWhileViewAttached(ChannelsFavoritesManager.removeFromFavorites(content.item.id).toTask())
        }
    }

    /**
     * This does nothing unless the player is idle and the content is ready to watch. When a PIN is
     * required, play runs only inside the validator's callback.
     */
    override fun playWithPinCheckIfNeeded() {
        val state = lastState
        if (state.isPlayerIdle && state.watchAvailability is WatchAvailabilityState.ReadyToWatch) {
            if (state.watchAvailability.pinRequired) {
                pinCodeValidator.validatePin {
                    player.play()
                }
            } else {
                player.play()
            }
        }
    }

    /**
     * Purchase options are read from the state before PIN validation, so the callback uses that
     * earlier snapshot. When onlyProduct yields a product, its purchase flow opens directly.
     * Otherwise, products are listed for contentToPurchase, and nothing happens if that is null.
     */
    override fun goToContentProducts() {
        val playableContent = lastState.playableContentInfo ?: return
        val availableFor = (lastState.watchAvailability as? WatchAvailabilityState.WithPurchases)?.options

        pinCodeValidator.validatePinIfRequiredForSecurity {
            val product = availableFor?.subscriptionOptions?.onlyProduct
            withView {
                if (product != null) {
                    router.showProductPurchaseFlow(product.id)
                } else {
                    playableContent.contentToPurchase?.let(router::showProductsByContent)
                }
            }
        }
    }

    /**
     * The early returns mean no PIN prompt appears when there is nothing to purchase. This shares
     * its route with goToContentRents and differs only in the EST plan type.
     */
    override fun goToContentPurchases() {
        val playableContent = lastState.playableContentInfo ?: return
        val contentToPurchase = playableContent.contentToPurchase ?: return
        pinCodeValidator.validatePinIfRequiredForSecurity {
            withView {
                router.showRentsByContent(contentToPurchase, PaymentPlan.RentPlan.Type.EST)
            }
        }
    }

    /**
     * Returns before asking for a PIN when there are no seasons to purchase.
     */
    override fun goToSeasonsPurchaseOptions() {
        val playableContent = lastState.playableContentInfo ?: return
        val seasonsToPurchase = playableContent.seasonsToPurchase ?: return
        pinCodeValidator.validatePinIfRequiredForSecurity {
            withView {
                router.showPurchaseOptionsBySeasons(seasonsToPurchase)
            }
        }
    }

    /**
     * Same flow as goToContentPurchases, but requests the TVOD rent plan type.
     */
    override fun goToContentRents() {
        val content = lastState.playableContentInfo ?: return
        val contentToPurchase = content.contentToPurchase ?: return
        pinCodeValidator.validatePinIfRequiredForSecurity {
            withView {
                router.showRentsByContent(contentToPurchase, PaymentPlan.RentPlan.Type.TVOD)
            }
        }
    }

    /**
     * Clears the content unconditionally, unlike close, which requires a NORMAL screen status.
     */
    override fun onPlayerDismissed() {
        observeState.setContent(null)
    }

    override fun onEulaAccepted() {
        EulaAcceptedPreference.value = true
    }

    override fun onAdultCheckAccepted() {
        ProfileCache.setAdult(true)
    }

    override fun onAdultCheckDeclined() {
        ProfileCache.setAdult(false)
    }

    override fun onMinimized() {
        observeState.onMinimizedStateChanged(true)
    }

    override fun onMaximized() {
        observeState.onMinimizedStateChanged(false)
    }

    override fun onDownloadSeriesClick(item: SeriesDetailsWithDownloads) {
        view?.router?.showSeriesDownloadMode(item.id)
    }

    /**
     * Download tasks run for the presenter's lifetime, so they continue after the view detaches.
     */
    override fun pauseMovieDownload(item: MovieDetailsItem) {
        runWhilePresenterAlive { pauseMovieDownloadAction(item) }
    }

    override fun resumeMovieDownload(item: MovieDetailsItem) {
        runWhilePresenterAlive { resumeMovieDownloadAction(item) }
    }

    override fun downloadMovie(item: MovieDetailsItem) {
        // If no download quality has been chosen yet, the view asks for one and is handed an
        // action that starts the download with the choice. Otherwise, the download starts
        // immediately.
        if (DownloadQualityIsSetPreference.value) {
            runWhilePresenterAlive { downloadMovieAction(item) }
        } else {
            view?.showDownloadQualitySelection(downloadMovieQualityAction(item))
        }
    }

    override fun deleteMovieDownload(item: MovieDetailsItem) {
        runWhilePresenterAlive { deleteMovieDownloadAction(item) }
    }

    override fun renewMovieDownload(item: MovieDetailsItem) {
        runWhilePresenterAlive { renewMovieDownloadAction(item) }
    }

    /**
     * The event type decides the direction: FUTURE adds a reminder and FUTURE_WITH_REMINDER
     * removes it. Every other type is ignored.
     */
    override fun toggleReminder(event: ProgramEventInfoItem) {
        when (event.type) {
            EventType.FUTURE -> runWhilePresenterAlive(addReminder.toTask(event))
            EventType.FUTURE_WITH_REMINDER -> runWhilePresenterAlive(deleteReminder.toTask(event))
            else -> {
            }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()

        // The state is stored before rendering, so handlers triggered from the rendered view read
        // the newest snapshot.
        runWhileViewAttached(observeState.toTask { state ->
            lastState = state
            view?.renderState(state)

            // The second argument is non-null only while loading. The third is true only for
            // content that is ready to watch and needs no PIN. It is false when a PIN is required
            // or the content is not ready.
            player.setContent(
                state.playableContentInfo?.content,
                (state.content as? PlayerScreen.Content.Loading)?.identity,
                (state.watchAvailability as? WatchAvailabilityState.ReadyToWatch)?.pinRequired?.not() ?: false
            )

            // Sent on every emission, including a null content when nothing is playable.
            AnalyticsManager.sendIndex(state.playableContentInfo?.content)

            // Matches get no related content
            relatedContent.onContentChanged(
                state.playableContentInfo
                    ?.takeIf { state.content !is PlayerScreen.Content.Match }
                    ?.content
            )
        })

        // Download errors reach the view only while it is attached. Errors raised while detached
        // are not shown here.
        runWhileViewAttached(OnDownloadError.observeErrors().toTask(
            action = {
                view?.showDownloadError(it)
            }
        ))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Clears the analytics index set on each state emission, because no more states are
        // observed after detach.
        AnalyticsManager.sendIndex(null)
    }
}
