/*
 * Backs the series downloads screen: it loads the series details once, turns them into seasons,
 * pairs each episode with its stored download info and an overlay mode into one
 * DownloadSeriesState, and turns clicks into download-manager calls, navigation events or dialogs.
 * The details land in seriesDetails from the init block, and seasons follows them through the
 * DownloadSeries transform. startCollecting combines seasons, downloadsById and internalMode, so a
 * change to any of the three rebuilds the view state. internalMode holds all overlay state: each
 * dialog or sheet is opened by assigning it and closed by resetOverlay. Nothing reaches viewState
 * until startCollecting has been called and a non-empty season list has been built.
 */
package com.talnemex.smartphone.screens.downloads.series

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableContentRepository
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.content.series.SeriesRepository
import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.dialog.bottombar.ActionsBottomBar
import com.talnemex.common.features.downloads.DownloadItem.EpisodeDownloadItem
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.features.downloads.DownloadsChanges
import com.talnemex.common.features.downloads.DownloadsInProgress
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.offline.DownloadErrorMessages
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.utils.FlowFactory
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.smartphone.screens.common.ConfirmDialogUiState
import com.talnemex.smartphone.screens.common.DialogBody
import com.talnemex.smartphone.screens.common.DialogButton
import com.talnemex.smartphone.screens.common.DialogButtons
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import quality.SelectedQuality
import res.AppIcons
import res.StringResources
import toothpick.Lazy
import toothpick.Scope
import toothpick.ktp.extension.getInstance
import toothpick.ktp.extension.getLazy

/**
 * ISubscribeHandler calls are delegated to subscribeHandler, which defaults to the instance from
 * the Toothpick scope, so a caller can pass its own handler instead.
 */
class DownloadSeriesViewModel(
    scope: Scope,
    val seriesId: String,
    private val subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(),
    ISubscribeHandler by subscribeHandler {

    // region Services
    private val purchasableRepository: Lazy<PurchasableContentRepository> = scope.getLazy()
    private val downloadsManager = scope.getInstance<DownloadsManager>()
    private val resources = scope.getInstance<Resources>()
    private val seriesRepository = scope.getInstance<SeriesRepository>()
    private val watchProgressRepository = scope.getInstance<WatchProgressRepository>()
    // endregion

    // region Flows

    private val seriesDetails = MutableStateFlow<SeriesDetailsItem?>(null)

    /**
     * flatMapLatest cancels the inner season flow of the previous details whenever seriesDetails
     * is reassigned, so seasons always reflects the latest details.
     */
    private val seasons: Flow<List<SeasonItem>> = seriesDetails.flatMapLatest(
        transform = DownloadSeries(
            seriesRepository = seriesRepository,
            watchProgressRepository = watchProgressRepository,
        ),
    )

    /**
     * Each change notice is mapped to Unit because it is used only as a trigger; the collector in
     * startCollecting re-reads the whole download list instead of using the payload.
     */
    private val downloads: Flow<Unit> = DownloadsChanges.observe()
        .toFlow()
        .map { }

    /**
     * Keyed by episode id; an episode with no entry here counts as never downloaded, both for the
     * season download button and for the info attached to each episode.
     */
    private val downloadsById = FlowFactory.mutableStateFlowOf(mapOf<String, EpisodeDownloadItem>())

    /**
     * Starts Hidden, so the first combined state has no overlay.
     */
    private val internalMode = FlowFactory.mutableStateFlowOf<InternalMode>(InternalMode.Hidden)

    private val events = FlowFactory.eventFlow<Event>()

    val eventsFlow: Flow<Event> = events

    // endregion

    // region ViewModel API

    sealed class Event {
        object Idle : Event()
        object NeedAuth : Event()
        /**
         * Loading is emitted when a download is started or resumed, while Idle is emitted on every
         * non-empty state rebuild, so a later rebuild follows Loading with Idle.
         */
        object Loading : Event()
        class NeedPurchase(val purchase: Purchasable.Content) : Event()
        class OpenEpisode(val contentIdentity: ContentIdentity) : Event()
        class OpenPlayer(val contentIdentity: ContentIdentity) : Event()
        class OpenDownloadedEpisode(val episodeId: String) : Event()
    }

    /**
     * Stays null until the first non-empty season list is built, and becomes null again if
     * buildViewState finds no series details.
     */
    private val mutableViewState = MutableStateFlow<DownloadSeriesState?>(null)
    val viewState: Flow<DownloadSeriesState?> = mutableViewState

    init {
        // Runs once per ViewModel; the repository call is moved to Dispatchers.IO, and assigning
        // the result starts the seasons flow for these details.
        viewModelScope.launch(stubExceptionHandler()) {
            val details = withContext(Dispatchers.IO) {
                seriesRepository.getSeriesDetails(seriesId)
            }
            seriesDetails.value = details
        }
    }

    // endregion

    // region Private logic

    private fun startDownload(episode: ShortEpisodeItem) {
        // The overlay is cleared first, but chooseQualityAndThen then replaces it with the quality
        // sheet; the download starts only after a quality is picked, so dismissing the sheet
        // starts nothing.
        resetOverlay()
        events.tryEmit(Event.Loading)
        chooseQualityAndThen {
            viewModelScope.launch(stubExceptionHandler()) {
                downloadsManager.startDownload(episode)
            }
        }
    }

    private fun showDeleteDialog(episode: ShortEpisodeItem) {
        // Stored as a StaticOverlay, so the dialog is built once here and is not rebuilt when
        // downloads change; the confirm button deletes and then closes it.
        internalMode.value = InternalMode.StaticOverlay(
            overlay = DialogRequest.Confirm(
                uiState = ConfirmDialogUiState(
                    buttons = DialogButtons.ButtonPair(
                        button1 = DialogButton(
                            resources.getString(android.R.string.cancel),
                            onClick = { resetOverlay() },
                        ),
                        button2 = DialogButton(
                            resources.getString(StringResources.deleteConfirm),
                            onClick = {
                                deleteEpisode(episode.id)
                                resetOverlay()
                            },
                        ),
                    ),
                    title = DialogBody.DialogMessage(resources.getString(StringResources.deleteDownload)),
                    message = DialogBody.DialogMessage(
                        resources.getString(
                            StringResources.deleteDownloadMessage,
                            episode.name,
                        ),
                    ),
                ),
            ),
        )
    }

    /**
     * Unlike renew and pause, this also emits Loading before the manager call is launched.
     */
    private fun resumeDownload(id: String) {
        resetOverlay()
        events.tryEmit(Event.Loading)
        viewModelScope.launch(stubExceptionHandler()) {
            downloadsManager.resumeDownload(id)
        }
    }

    private fun renewDownload(id: String) {
        resetOverlay()
        viewModelScope.launch(stubExceptionHandler()) {
            // Renewal needs the stored item; when the manager returns null for this id, nothing is
            // refreshed and only the overlay is closed.
            downloadsManager.getDownloadItem(id)
                ?.let { downloadsManager.refreshExpirationTimeFor(it) }
        }
    }

    /**
     * The overlay is reset before navigating, so the options sheet is closed when the caller
     * reacts to the event.
     */
    private fun emitOpenEpisode(identity: ContentIdentity) {
        resetOverlay()
        events.tryEmit(Event.OpenEpisode(identity))
    }

    private fun emitOpenPlayer(identity: ContentIdentity) {
        resetOverlay()
        events.tryEmit(Event.OpenPlayer(identity))
    }

    private fun pauseDownload(id: String) {
        resetOverlay()
        viewModelScope.launch(stubExceptionHandler()) {
            downloadsManager.pauseDownload(id)
        }
    }

    /**
     * Suspends only for NEED_PURCHASE, where the first purchasable value for this series is
     * fetched so that the purchase button can carry it in Event.NeedPurchase; every other error
     * type gets a single OK button.
     */
    private suspend fun showDownloadError(type: DownloadErrorType) {
        val message = resources.getString(DownloadErrorMessages.messageRes(type))
        val dialogType = when (type) {
            DownloadErrorType.NEED_PURCHASE -> {
                // The value is looked up by the series identity, not the episode identity, and the
                // first emitted value is cast to Purchasable.Content.
                val purchase = purchasableRepository.get().observeContent(
                    PurchasableIdentity.Content(ContentIdentity.series(seriesId)),
                    null,
                ).first() as Purchasable.Content
                DialogButtons.ButtonPair(
                    button1 = DialogButton(
                        resources.getString(StringResources.purchaseCancel),
                        onClick = {
                            resetOverlay()
                        },
                    ),
                    button2 = DialogButton(
                        resources.getString(StringResources.purchase),
                        onClick = {
                            resetOverlay()
                            events.tryEmit(Event.NeedPurchase(purchase))
                        },
                    ),
                )
            }

            else -> DialogButtons.DialogTitle(
                button = DialogButton(
                    resources.getString(StringResources.errorDialogOk),
                    onClick = { resetOverlay() },
                ),
            )
        }
        // Assigning the mode replaces any overlay already open, so a new error hides an open sheet
        // or an earlier error dialog.
        internalMode.value = InternalMode.StaticOverlay(
            overlay = DialogRequest.Confirm(
                uiState = ConfirmDialogUiState(
                    buttons = dialogType,
                    title = DialogBody.DialogMessage(artifactDescription = resources.getString(StringResources.downloadErrorTitle)),
                    message = DialogBody.DialogMessage(artifactDescription = message),
                ),
            ),
        )
    }

    /**
     * An episode with no download info, or with info marked allowed, gets the options sheet; an
     * episode with info that is not allowed goes straight to its downloaded entry through
     * OpenDownloadedEpisode.
     */
    fun showEpisodeOptions(episode: DownloadsEpisode) {
        val downloadedEpisode = episode.info
        if (downloadedEpisode == null || downloadedEpisode.isAllowed) {
            internalMode.value = InternalMode.EpisodeOptions(episode)
        } else {
            events.tryEmit(Event.OpenDownloadedEpisode(downloadedEpisode.id))
        }
    }

    private fun chooseQualityAndThen(doWhenSelected: () -> Unit) {
        // Only the callback is stored in the overlay, so the action runs later from the sheet's
        // click handler, after the chosen quality has been written.
        internalMode.value = createQualitySelectionMode { doWhenSelected() }
    }

    // True if any episode of any season matches the predicate
    private fun List<DownloadsSeason>.anyDownloadMatches(predicate: (DownloadsEpisode) -> Boolean): Boolean =
        any { season -> season.episodes.any(predicate) }

    private fun buildViewState(
        seasons: List<DownloadsSeason>,
        overlay: DialogRequest?,
    ): DownloadSeriesState? {
        // Returning null here publishes a null view state, which can only happen before the
        // details have loaded.
        val seriesDetails = seriesDetails.value ?: return null
        val shouldShowSeasonsTabsView = seriesDetails.shouldShowSeasonsTabsView
        val seriesName = this.seriesDetails.value?.info?.name.orEmpty()

        // An episode counts when it is complete and allowed, or when it is purchased
        // (isNotPurchased is exactly false) and has no download info. With one complete allowed
        // episode, the result is true even if every other episode is already downloaded.
        val anyHasDownloadable = seasons.anyDownloadMatches { episode ->
            when {
                episode.info?.isComplete == true && episode.info.isAllowed -> true

                episode.episode.isNotPurchased == false && episode.info == null -> true

                else -> false
            }
        }
        val anyHasActive = seasons.anyDownloadMatches { it.info?.isDownloading == true }
        val anyHasStopped = seasons.anyDownloadMatches { it.info?.isStopped == true }

        // The selected tab is carried over from the previous state, so rebuilds caused by download
        // progress or overlay changes keep the user's season; the first build starts at 0.
        val selectedSeason = mutableViewState.value?.selectedSeason ?: 0
        return DownloadSeriesState(
            seasons = seasons,
            seriesName = seriesName,
            shouldShowSeasonsTabsView = shouldShowSeasonsTabsView,
            anyNotDownloaded = anyHasDownloadable,
            anyStopped = anyHasStopped,
            anyPending = anyHasActive,
            overlayState = overlay,
            selectedSeason = selectedSeason,
        )
    }

    fun resetOverlay() {
        // Changing the mode makes the combine in startCollecting emit again with a null overlay,
        // which closes whatever dialog or sheet is shown.
        internalMode.value = InternalMode.Hidden
    }

    private fun buildEpisodeOptions(
        episode: DownloadsEpisode,
        downloadItem: EpisodeDownloadItem?,
    ) = when (episode.info) {
        // With no download info, the sheet offers only watching online and starting the download.
        null -> ActionsBottomBar(
            listOf(
                ActionsBottomBar.Action(
                    icon = AppIcons.play,
                    title = resources.getString(StringResources.watchOnline),
                    onClick = { emitOpenPlayer(episode.episode.identity) },
                ),
                ActionsBottomBar.Action(
                    icon = AppIcons.download,
                    title = resources.getString(StringResources.startDownload),
                    onClick = { startDownload(episode.episode) },
                ),
            ),
        )

        else -> ActionsBottomBar(
            listOfNotNull(
                downloadItem?.info
                    ?.takeIf { it.state == DownloadInfo.State.COMPLETED && !it.isAccessExpired }
                    ?.let {
                        // Shown only for a completed download whose access has not expired; the
                        // renew action below covers completed downloads whose access has expired,
                        // so at most one of the two appears.
                        ActionsBottomBar.Action(
                            icon = AppIcons.play,
                            title = resources.getString(StringResources.watchDownloaded),
                            onClick = { emitOpenEpisode(episode.episode.identity) },
                        )
                    },
                downloadItem?.info
                    ?.takeIf { it.state == DownloadInfo.State.COMPLETED && it.isAccessExpired }
                    ?.let {
                        ActionsBottomBar.Action(
                            icon = AppIcons.renew,
                            title = resources.getString(StringResources.renewDownload),
                            onClick = { renewDownload(episode.episode.id) },
                        )
                    },
                takeIf { downloadItem?.info?.state in ACTIVE_DOWNLOAD_STATES }
                    ?.let {
                        ActionsBottomBar.Action(
                            icon = AppIcons.pause,
                            title = resources.getString(StringResources.pauseDownload),
                            onClick = { pauseDownload(episode.episode.id) },
                        )
                    },
                takeIf { downloadItem?.info?.state in STOPPED_DOWNLOAD_STATES }
                    ?.let {
                        ActionsBottomBar.Action(
                            icon = AppIcons.download,
                            title = resources.getString(StringResources.resumeDownload),
                            onClick = { resumeDownload(episode.episode.id) },
                        )
                    },
                ActionsBottomBar.Action(
                    icon = AppIcons.delete,
                    title = resources.getString(StringResources.deleteDownload),
                    onClick = { showDeleteDialog(episode.episode) },
                ),
            ),
        )
    }

    /**
     * EpisodeOptions is rebuilt from the current downloadsById on every emission, so the sheet
     * follows live download state even though the stored episode is a snapshot; StaticOverlay is
     * returned exactly as built.
     */
    private fun overlayFromMode(
        mode: InternalMode,
        downloadsById: Map<String, EpisodeDownloadItem>,
    ): DialogRequest? = when (mode) {
        is InternalMode.Hidden -> null
        is InternalMode.StaticOverlay -> mode.overlay
        is InternalMode.EpisodeOptions -> DialogRequest.BottomBar(
            buildEpisodeOptions(mode.downloadsEpisode, downloadsById[mode.downloadsEpisode.id]),
            onDismiss = { resetOverlay() },
        )
    }

    /**
     * Public so that callers outside the options sheet can delete too; it closes any open overlay
     * before the manager call is launched.
     */
    fun deleteEpisode(id: String) {
        resetOverlay() // close dialog
        viewModelScope.launch(stubExceptionHandler()) {
            downloadsManager.deleteDownload(id)
        }
    }

    // endregion

    // region Internal Compose logic

    private sealed class InternalMode {
        object Hidden : InternalMode()

        /**
         * Holds the episode as it was when tapped; buildEpisodeOptions reads the live state from
         * downloadsById instead of this snapshot's info.
         */
        data class EpisodeOptions(val downloadsEpisode: DownloadsEpisode) : InternalMode()

        data class StaticOverlay(val overlay: DialogRequest) : InternalMode()
    }

    // endregion

    // region Compose API

    fun onDownloadsEpisodeClick(downloadsEpisode: DownloadsEpisode) {
        // Episodes with no download info open the player directly, with no authorization check and
        // no overlay reset; only downloaded entries need authorization to show options.
        if (downloadsEpisode.info != null) {
            if (UserInfo.isAuthorized()) {
                showEpisodeOptions(downloadsEpisode)
            } else {
                events.tryEmit(Event.NeedAuth)
            }
        } else {
            events.tryEmit(Event.OpenPlayer(downloadsEpisode.episode.identity))
        }
    }

    fun onDownloadSeasonClick(season: DownloadsSeason) {
        if (!UserInfo.isAuthorized()) {
            events.tryEmit(Event.NeedAuth)
            return
        }
        // An episode is selected only if it has no entry in downloadsById. For example, in a
        // five-episode season with two entries, three downloads start in order within one
        // coroutine after a single quality choice. If every episode has an entry, nothing is
        // shown.
        val downloadsListById = downloadsById.value
        val downloadEpisodeItemList = season.episodes
            .asSequence()
            .filter { downloadsListById[it.id] == null }
            .map { it.episode }
            .toList()

        if (downloadEpisodeItemList.isNotEmpty()) {
            chooseQualityAndThen {
                viewModelScope.launch(stubExceptionHandler()) {
                    downloadEpisodeItemList.forEach { downloadsManager.startDownload(it) }
                }
            }
        }
    }

    fun onDownloadEpisodeClick(downloadEpisode: DownloadsEpisode) {
        if (!UserInfo.isAuthorized()) {
            events.tryEmit(Event.NeedAuth)
            return
        }

        // A saved episode that is neither downloading nor stopped, such as a completed one,
        // matches no branch, so the tap does nothing.
        val savedEpisode = downloadEpisode.info
        when {
            savedEpisode == null -> startDownload(downloadEpisode.episode)

            savedEpisode.isDownloading -> pauseDownload(savedEpisode.id)
            savedEpisode.isStopped -> resumeDownload(savedEpisode.id)
        }
    }

    fun setSelectedSeason(season: Int) {
        // Has no effect while viewState is still null, so a season picked before the first build
        // is lost.
        mutableViewState.value = mutableViewState.value?.copy(selectedSeason = season)
    }

    /**
     * Returns once the three collectors are launched, and their lifetime is that of the passed
     * scope rather than viewModelScope; each call launches another set of collectors.
     */
    suspend fun startCollecting(scope: CoroutineScope) {
        scope.launch {
            downloads.collectLatest {
                // The full list is re-read and only EpisodeDownloadItem entries are kept, so other
                // download kinds never appear in the map.
                downloadsById.value = downloadsManager.getDownloads()
                    .filterIsInstance<EpisodeDownloadItem>()
                    .associateBy { it.id }
            }
        }
        scope.launch {
            // Errors are handled one at a time with collect, so a NEED_PURCHASE lookup delays the
            // handling of later errors.
            DownloadsInProgress.errorsFlow.toFlow().collect { errorType ->
                showDownloadError(errorType)
            }
        }

        scope.launch {
            // downloadsById and internalMode are state flows and emit at once, so the first
            // combined value appears as soon as seasons emits; after that, any change to the three
            // rebuilds seasons and overlay together.
            combine(
                seasons,
                downloadsById,
                internalMode,
            ) { seasonItems, infosMap, mode ->
                seasonItems.map { seasonItem ->
                    DownloadsSeason(
                        season = seasonItem,
                        episodes = seasonItem.episodes.map { episode ->
                            DownloadsEpisode(episode = episode, info = infosMap[episode.id]?.info)
                        },
                    )
                } to overlayFromMode(mode, infosMap)
            }
                .collectLatest { (seasons, overlay) ->
                    if (seasons.isNotEmpty()) {
                        // An empty season list is skipped entirely, leaving the previous state and
                        // emitting no Idle.
                        events.tryEmit(Event.Idle)
                        mutableViewState.value = buildViewState(seasons, overlay)
                    }
                }
        }
    }

    /**
     * Builds one action per DownloadQuality value; a click closes the sheet, stores the quality in
     * the shared SelectedQuality flow, and only then runs the callback, so the download reads the
     * newly chosen quality.
     */
    private fun createQualitySelectionMode(doWhenSelected: () -> Unit) =
        InternalMode.StaticOverlay(
            overlay = DialogRequest.BottomBar(
                bottomBar = ActionsBottomBar(
                    DownloadQuality.values()
                        .map {
                            ActionsBottomBar.Action(
                                icon = null,
                                title = resources.getString(it.titleRes),
                                onClick = {
                                    resetOverlay()
                                    SelectedQuality.flow.value = it
                                    doWhenSelected()
                                },
                            )
                        },
                ),
                onDismiss = { resetOverlay() },
            ),
        )

    // endregion

    companion object {
        // WAITING and IN_PROGRESS downloads get a Pause action in the options sheet.
        private val ACTIVE_DOWNLOAD_STATES =
            setOf(DownloadInfo.State.WAITING, DownloadInfo.State.IN_PROGRESS)
        // ERROR and PAUSED downloads get a Resume action, so a failed download is retried through
        // resumeDownload.
        private val STOPPED_DOWNLOAD_STATES =
            setOf(DownloadInfo.State.ERROR, DownloadInfo.State.PAUSED)
    }
}
