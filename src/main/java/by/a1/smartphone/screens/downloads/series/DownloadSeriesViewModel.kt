/*
 * Backs the downloads screen for one series. It merges the series' seasons with watch progress,
 * the locally known episode downloads and an internal mode into one screen state, published
 * through lastState. The series details are loaded once at construction. Nothing is combined until
 * startCollecting is called with a scope, so lastState stays null before that and while details
 * are missing. User actions either switch the mode, which shows an overlay such as an episode
 * options sheet, a quality picker or an alert, or emit one-off Action events. onDialogDismissed
 * returns the mode to Downloads, which removes the overlay on the next recompute.
 */
package by.a1.smartphone.screens.downloads.series

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.api.UserInfo
import by.a1.common.content.ContentIdentity
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableContentRepository
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.content.watchprogress.WatchProgressRepository
import by.a1.common.dialog.bottombar.ActionsBottomBarState
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.downloads.OnDownloadError
import by.a1.common.features.downloads.OnDownloadsChanged
import by.a1.common.features.downloads.preferences.DownloadQualityPreference
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.offline.DownloadErrorType
import by.a1.common.offline.DownloadInfo
import by.a1.common.offline.messageResId
import by.a1.common.utils.dialog.AlertDialogContentType
import by.a1.common.utils.dialog.AlertDialogType
import by.a1.common.utils.dialog.AlertDialogUiState
import by.a1.common.utils.dialog.DialogButtonInfo
import by.a1.smartphone.R
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import toothpick.Scope
import toothpick.ktp.extension.getLazy

/**
 * ISubscribeHandler calls are delegated to subscribeHandler, which by default is resolved from the
 * same Toothpick scope as the other dependencies.
 */
class DownloadSeriesViewModel(
    scope: Scope,
    val seriesId: String,
    subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null),
) : ViewModel(), ISubscribeHandler by subscribeHandler {
    /**
     * Holds null until details are loaded and seasons have been emitted. onSeasonSelected also
     * writes here directly, outside the combine pipeline.
     */
    internal val _lastState = MutableStateFlow<DownloadSeriesScreenState?>(null)
    val lastState: Flow<DownloadSeriesScreenState?> = _lastState

    /**
     * The repository is resolved lazily and only fetched when a NEED_PURCHASE error dialog is
     * built.
     */
    private val purchaseRepo = scope.getLazy<PurchasableContentRepository>()
    private val downloadManager: DownloadsManager = scope.getInstance(DownloadsManager::class.java, null)
    private val resources: Resources = scope.getInstance(Resources::class.java, null)
    internal val seriesRepository = scope.getInstance(SeriesRepository::class.java, null)
    internal val watchProgressRepository = scope.getInstance(WatchProgressRepository::class.java, null)

    /**
     * Set once by the init block. If that load fails, it stays null, and renderDownloads keeps
     * returning null.
     */
    private val seriesDetails = MutableStateFlow<SeriesDetailsItem?>(null)

    /**
     * Each new details value restarts this flow and cancels observation of the previous episode
     * ids. The leading null resets the screen state to null until progress for the new details
     * arrives. A null details value ends the flow right after that null.
     */
    private val seasonsWithProgress = seriesDetails.flatMapLatest {
        flow {
            emit(null)
            val seasonsWithWatchProgress = it ?: return@flow
            emitAll(
                SeasonsWithProgressFlow(
                    watchProgressRepository.observeProgresses(seasonsWithWatchProgress.episodes.map { it.id }),
                    seasonsWithWatchProgress.seasons,
                )
            )
        }
    }

    /**
     * The extra Unit at start makes the collector read the current downloads immediately, instead
     * of waiting for the first change notification.
     */
    private val onDownloadsChanged = OnDownloadsChanged.observeChanges().onStart { emit(Unit) }
    /**
     * Keyed by episode id, so lookups such as downloads[mode.downloadsEpisode.id] and
     * existing[it.id] find an episode's download entry directly.
     */
    private val downloads = stateFlow<Map<String, DownloadItem.Episode>>(emptyMap())

    /**
     * Chooses which overlay renderDownloads attaches. Only one overlay can exist at a time, so
     * setting a new mode replaces whatever dialog or sheet was showing.
     */
    private val mode = stateFlow<InternalMode>(InternalMode.Downloads)

    private val _eventActions = eventFlow<Action>()
    val eventActions: Flow<Action> = _eventActions

    /**
     * The load runs on Dispatchers.IO. Its result is assigned only if it completes, and exceptions
     * are routed to stubExceptionHandler.
     */
    init {
        viewModelScope.launch(stubExceptionHandler) {
            seriesDetails.value = withContext(Dispatchers.IO) {
                seriesRepository.getSeriesDetailsOrEpisodes(ContentIdentity.series(seriesId), true)
            }
        }
    }

    /**
     * Starts three coroutines in the caller's scope, so they live only as long as that scope.
     * Calling this twice would start duplicate collectors writing the same state.
     */
    fun startCollecting(scope: CoroutineScope) {
        scope.launch {
            // collectLatest lets a newer change notification take over from a refresh that is
            // still suspended, so downloads ends up reflecting the latest notification.
            onDownloadsChanged.collectLatest {
                downloads.value = downloadManager.getEpisodes(seriesId).associateBy { it.id }
            }
        }

        scope.launch {
            // Every reported download error becomes an alert overlay through showDownloadError.
            OnDownloadError.observeErrors().collect {
                showDownloadError(it)
            }
        }

        scope.launch {
            // Recomputes the whole screen whenever seasons, downloads or mode changes. For
            // example, pausing a download updates downloads, which rebuilds both the episode list
            // and any open options sheet.
            combine(seasonsWithProgress, downloads, mode) { seasons, downloads, mode ->
                    val state = if (seasons == null) {
                        null
                    } else {
                        seasons
                            .map {
                                DownloadsSeason.from(
                                    it,
                                    downloads,
                                )
                            }
                            .let { renderDownloads(it, overlayFromMode(mode, downloads)) }
                    }
                    // The downloads snapshot used to build the state travels with it, so
                    // adjustOfflineRestriction works on the same map the seasons were built from.
                    state to downloads
                }
                .collectLatest { (newState, downloads) ->
                    _lastState.value = newState?.adjustOfflineRestriction(downloads.values)
                }
        }
    }

    /**
     * Downloaded episodes require authorization before their options open. Episodes without
     * download info go straight to online playback with no authorization check here.
     */
    fun onCardClicked(downloadsEpisode: DownloadsEpisode) {
        with(downloadsEpisode) {
            when {
                downloadInfo != null ->
                    if (UserInfo.isAuthorized()) {
                        onEpisodeClick(downloadsEpisode)
                    } else {
                        _eventActions.tryEmit(Action.NeedAuthorize)
                    }
                else -> _eventActions.tryEmit(Action.PlayOnlineAction(episode.identity))
            }
        }
    }

    /**
     * Closes any overlay first. The deletion itself only changes the screen once
     * OnDownloadsChanged triggers a new read.
     */
    fun deleteEpisode(id: String) {
        onDialogDismissed()
        viewModelScope.launch(stubExceptionHandler) {
            downloadManager.deleteDownload(id)
        }
    }

    /**
     * The change survives later recomputes because renderDownloads copies selectedSeason from the
     * current _lastState. It is lost if _lastState is null at the time of the call.
     */
    fun onSeasonSelected(index: Int) {
        _lastState.value = _lastState.value?.copy(selectedSeason = index)
    }

    fun onDialogDismissed() {
        mode.value = InternalMode.Downloads
    }

    /**
     * The options sheet is rebuilt from the current download entry on every recompute. An open
     * sheet therefore switches from pause to resume as soon as the entry's state becomes PAUSED.
     */
    private fun overlayFromMode(
        mode: InternalMode,
        downloads: Map<String, DownloadItem.Episode>,
    ) = when (mode) {
        is InternalMode.EpisodeOptions ->
            DownloadSeriesOverlayState.ActionsList(
                bottomStateForEpisodeOption(
                    mode.downloadsEpisode,
                    downloads[mode.downloadsEpisode.id]
                ),
                ::onDialogDismissed,
            )

        is InternalMode.StaticOverlay -> mode.overlay
        else -> null
    }

    /**
     * Returns null while seriesDetails is null, even when seasons were supplied, so the screen
     * never shows without its title and tab setting.
     */
    private fun renderDownloads(
        downloadsSeasons: List<DownloadsSeason>,
        withOverlay: DownloadSeriesOverlayState? = null,
    ): DownloadSeriesScreenState? {
        val showSeasonTabs = seriesDetails.value?.shouldShowSeasonsTabsView ?: return null
        val seriesTitle = seriesDetails.value?.info?.name.orEmpty()

        val hasDownloads = downloadsSeasons.anyEpisode { it.downloadInfo != null }
        // True when some episode is WAITING or IN_PROGRESS, which is what enables the pause-all
        // control.
        val hasPausedItems = downloadsSeasons.anyEpisode { it.downloadInfo?.state in canBePausedStates }
        val hasResumableItems = downloadsSeasons.anyEpisode { it.downloadInfo?.state in canBeResumedStates }

        return DownloadSeriesScreenState(
            downloadsSeasons,
            title = seriesTitle,
            shouldShowSeasonsTabsView = showSeasonTabs,
            canDeleteAll = hasDownloads,
            canResumeAll = hasResumableItems,
            canPauseAll = hasPausedItems,
            overlay = withOverlay,
            selectedSeason = _lastState.value?.selectedSeason ?: 0,
        )
    }

    /**
     * For NEED_PURCHASE, this suspends until the purchase repository yields its first value for
     * the series, so the Purchase button can carry that content. Other error types get a single OK
     * warning. Either way, the resulting alert replaces the current overlay.
     */
    internal suspend fun showDownloadError(errorType: DownloadErrorType) {
        val messageRes = resources.getString(errorType.messageResId())
        val type = if (errorType == DownloadErrorType.NEED_PURCHASE) {
            val purchase = purchaseRepo.get()
                .observeContent(PurchasableIdentity.Content(ContentIdentity.series(seriesId)), null).first()
            AlertDialogType.Question(
                dismissButton = DialogButtonInfo(resources.getString(R.string.cancel)) {
                    onDialogDismissed()
                },
                confirmButton = DialogButtonInfo(resources.getString(R.string.purchase)) {
                    _eventActions.tryEmit(Action.NeedPurchase(purchase))
                    onDialogDismissed()
                },
            )
        } else {
            AlertDialogType.Warning(
                dismissButton = DialogButtonInfo(resources.getString(R.string.ok), ::onDialogDismissed),
            )
        }

        val dialogState =
            AlertDialogUiState(
                type,
                AlertDialogContentType.Text(resources.getString(R.string.download_error)),
                AlertDialogContentType.Text(messageRes),
            )
        mode.value = InternalMode.StaticOverlay(DownloadSeriesOverlayState.Alert(dialogState))
    }

    /**
     * The branch is chosen from downloadsEpisode.downloadInfo, but the individual actions are
     * derived from the live DownloadItem entry. If that entry is missing, only delete is offered.
     * Actions appear in this order: play, renew, pause, resume, delete, with absent ones dropped.
     * For example, a completed, unexpired download gives play and delete. A PAUSED one gives
     * resume and delete.
     */
    private fun bottomStateForEpisodeOption(
        downloadsEpisode: DownloadsEpisode,
        downloadsItemEpisode: DownloadItem.Episode?,
    ): ActionsBottomBarState {
        val episode = downloadsEpisode.episode
        return if (downloadsEpisode.downloadInfo != null) {
            // Offline play is offered only for a COMPLETED download that has not expired. An
            // expired completed download gets the renew action instead.
            val playOfflineAction = downloadsItemEpisode?.info
                ?.takeIf { it.state == DownloadInfo.State.COMPLETED && !it.isExpired }
                ?.let {
                    ActionsBottomBarState.Action(
                        R.drawable.ic_icon_play_download,
                        resources.getString(R.string.play_offline)
                    ) {
                        playDownloaded(episode.identity)
                    }
                }
            val renewOfflineAction = downloadsItemEpisode?.info
                ?.takeIf { it.state == DownloadInfo.State.COMPLETED && it.isExpired }
                ?.let {
                    ActionsBottomBarState.Action(
                        R.drawable.ic_update_expiration,
                        resources.getString(R.string.renew_download)
                    ) {
                        renewDownload(episode.id)
                    }
                }
            val pauseAction = downloadsItemEpisode?.info?.state
                ?.takeIf { it in canBePausedStates }
                ?.let {
                    ActionsBottomBarState.Action(
                        R.drawable.ic_icon_pause_download,
                        resources.getString(R.string.pause_download)
                    ) { pauseDownload(episode.id) }
                }
            val resumeAction = downloadsItemEpisode?.info?.state
                ?.takeIf { it in canBeResumedStates }
                ?.let {
                    ActionsBottomBarState.Action(
                        R.drawable.ic_icon_download,
                        resources.getString(R.string.resume_download)
                    ) { resumeDownload(episode.id) }
                }
            val deleteAction =
                ActionsBottomBarState.Action(
                    R.drawable.ic_delete,
                    resources.getString(R.string.delete_download),
                ) { showDeleteDialog(downloadsEpisode.episode) }
            ActionsBottomBarState(
                listOfNotNull(
                    playOfflineAction,
                    renewOfflineAction,
                    pauseAction,
                    resumeAction,
                    deleteAction,
                ),
            )
        } else {
            // For an episode with no download, the sheet always offers exactly two actions: play
            // online and start download.
            val playAction = ActionsBottomBarState.Action(
                R.drawable.ic_icon_play_download,
                resources.getString(R.string.play_online),
            ) { playOnline(episode.identity) }
            val downloadAction = ActionsBottomBarState.Action(
                R.drawable.ic_icon_download,
                resources.getString(R.string.start_download),
            ) { startDownload(episode) }
            ActionsBottomBarState(listOf(playAction, downloadAction))
        }
    }

    /**
     * The delete happens only on confirm. Cancel just returns to the plain list.
     */
    private fun showDeleteDialog(episode: ShortEpisodeItem) {
        val deleteDialogState =
            AlertDialogUiState(
                type = AlertDialogType.Question(
                    dismissButton = DialogButtonInfo(resources.getString(android.R.string.cancel)) {
                        onDialogDismissed()
                    },
                    confirmButton = DialogButtonInfo(resources.getString(R.string.delete)) {
                        deleteEpisode(episode.id)
                        onDialogDismissed()
                    },
                ),
                title = AlertDialogContentType.Text(resources.getString(R.string.delete_download)),
                message = AlertDialogContentType.Text(
                    resources.getString(
                        R.string.delete_item_message,
                        episode.name
                    )
                ),
            )
        mode.value = InternalMode.StaticOverlay(DownloadSeriesOverlayState.Alert(deleteDialogState))
    }

    /**
     * The Wi-Fi notice is emitted before the quality picker opens. The episode is queued only
     * after a quality is chosen, so dismissing the picker downloads nothing.
     */
    private fun startDownload(episode: ShortEpisodeItem) {
        onDialogDismissed()
        _eventActions.tryEmit(Action.NotifyIfWiFiUnavailable)
        chooseQualityAndThen {
            viewModelScope.launch(stubExceptionHandler) {
                downloadManager.queueOrStartEpisodeDownload(episode)
            }
        }
    }

    /**
     * Resuming reuses the existing download and skips quality selection.
     */
    private fun resumeDownload(id: String) {
        onDialogDismissed()
        _eventActions.tryEmit(Action.NotifyIfWiFiUnavailable)
        viewModelScope.launch(stubExceptionHandler) {
            downloadManager.resumeDownload(id)
        }
    }

    private fun pauseDownload(id: String) {
        onDialogDismissed()
        viewModelScope.launch(stubExceptionHandler) {
            downloadManager.pauseDownload(id)
        }
    }

    private fun playDownloaded(identity: ContentIdentity) {
        onDialogDismissed()
        _eventActions.tryEmit(Action.PlayOfflineAction(identity))
    }

    private fun playOnline(identity: ContentIdentity) {
        onDialogDismissed()
        _eventActions.tryEmit(Action.PlayOnlineAction(identity))
    }

    /**
     * If no download is found for the id, nothing is renewed and nothing is reported.
     */
    private fun renewDownload(id: String) {
        onDialogDismissed()
        viewModelScope.launch(stubExceptionHandler) {
            downloadManager.getDownload(id)?.let {
                downloadManager.refreshExpirationTimeFor(it)
            }
        }
    }

    /**
     * True if any episode in any of the seasons matches.
     */
    private fun List<DownloadsSeason>.anyEpisode(predicate: (DownloadsEpisode) -> Boolean) =
        any { season -> season.episodes.any(predicate) }

    /**
     * Needs authorization first. With no download, this starts one through the quality picker. If
     * canPause is true it pauses, otherwise if isPaused is true it resumes. When neither holds,
     * the click does nothing.
     */
    fun onDownloadStatusClick(downloadEpisode: DownloadsEpisode) {
        if (!UserInfo.isAuthorized()) {
            _eventActions.tryEmit(Action.NeedAuthorize)
            return
        }

        val info = downloadEpisode.downloadInfo
        when {
            info == null -> startDownload(downloadEpisode.episode)
            info.canPause -> pauseDownload(info.id)
            info.isPaused -> resumeDownload(info.id)
        }
    }

    /**
     * The access check applies only to downloaded episodes. A denied one emits
     * ShowUnavailableForUser and the options sheet is not opened.
     */
    fun onEpisodeClick(episode: DownloadsEpisode) {
        val info = episode.downloadInfo
        if (info != null) {
            val hasAccess = info.isAccessGrantedForUser
            if (!hasAccess) {
                _eventActions.tryEmit(Action.ShowUnavailableForUser(info.id))
                return
            }
        }
        mode.value = InternalMode.EpisodeOptions(episode)
    }

    /**
     * Only episodes marked downloadable and absent from the current downloads map are queued. For
     * example, a season of 5 episodes with 2 already downloaded and 1 not downloadable queues 2.
     * If nothing qualifies, no quality picker is shown.
     */
    fun onDownloadSeasonClick(season: DownloadsSeason) {
        if (!UserInfo.isAuthorized()) {
            _eventActions.tryEmit(Action.NeedAuthorize)
            return
        }

        val existing = downloads.value
        val episodesToDownload = season.episodes
            .asSequence()
            .filter {
                val canDownload = it.episode.downloadable
                val isDownloadable = existing[it.id] == null
                canDownload && isDownloadable
            }
            .map { it.episode }
            .toList()
            .takeIf { it.isNotEmpty() }
        if (episodesToDownload != null) {
            chooseQualityAndThen {
                viewModelScope.launch(stubExceptionHandler) {
                    downloadManager.queueOrStartEpisodesDownload(episodesToDownload)
                }
            }
        }
    }

    /**
     * The task is not run here. It is captured in the quality picker's actions and runs only when
     * the user picks a quality.
     */
    private fun chooseQualityAndThen(task: () -> Unit) {
        mode.value = createQualitySelectionMode(task)
    }

    private fun createQualitySelectionMode(
        doWhenSelected: () -> Unit,
    ): InternalMode.StaticOverlay {
        // One action is created per DownloadQuality value. Picking one closes the picker and
        // stores the choice in DownloadQualityPreference before the deferred task runs.
        val actions = DownloadQuality.values().map { quality ->
            ActionsBottomBarState.Action(null, resources.getString(quality.titleRes)) {
                onDialogDismissed()
                DownloadQualityPreference.value = quality
                doWhenSelected()
            }
        }
        return InternalMode.StaticOverlay(
            DownloadSeriesOverlayState.ActionsList(
                ActionsBottomBarState(actions),
                ::onDialogDismissed,
            ),
        )
    }

    companion object {
        /**
         * Shared by the pause-all and resume-all flags and by the per-episode pause and resume
         * actions, so the screen-wide and per-episode rules stay the same.
         */
        private val canBePausedStates = setOf(DownloadInfo.State.WAITING, DownloadInfo.State.IN_PROGRESS)
        private val canBeResumedStates = setOf(DownloadInfo.State.ERROR, DownloadInfo.State.PAUSED)
    }

    /**
     * One-off events for the UI, sent with tryEmit through an event flow rather than kept in the
     * screen state.
     */
    sealed class Action {
        class PlayOfflineAction(val contentIdentity: ContentIdentity) : Action()

        class ShowUnavailableForUser(val episodeId: String) : Action()

        class PlayOnlineAction(val contentIdentity: ContentIdentity) : Action()

        class NeedPurchase(val purchase: Purchasable.Content) : Action()

        object NeedAuthorize : Action()

        object NotifyIfWiFiUnavailable : Action()

        object Idle : Action()
    }

    /**
     * Private mode selector read by overlayFromMode. Downloads means no overlay, StaticOverlay
     * shows a fixed overlay, and EpisodeOptions is rebuilt from live download data on every
     * recompute.
     */
    private sealed class InternalMode {
        object Downloads : InternalMode()
        data class StaticOverlay(val overlay: DownloadSeriesOverlayState) : InternalMode()
        data class EpisodeOptions(val downloadsEpisode: DownloadsEpisode) : InternalMode()
    }
}
