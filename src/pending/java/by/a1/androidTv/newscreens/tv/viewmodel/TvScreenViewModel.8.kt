package by.a1.androidTv.newscreens.tv.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxActions
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.newscreens.tv.data.TvChannelScreenState
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.common.R
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.accessability.handleWatchAvailabilityData
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.EventType
import by.a1.common.player.analytics.ContentStartFailureClassifier
import by.a1.coroutines.launchIn
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TvScreenViewModel : ViewModel() {

    private val screenName: String
    private val contentPath: String
    private val screenTag: String
    private val appContext: Context
    private val screenStateFlow: MutableStateFlow<TvChannelScreenState>
    private val channelListMode: MutableStateFlow<PlayerMode>
    private val availabilitySnapshot = MutableStateFlow<AvailabilitySnapshot?>(null)
    private var pendingEpgLoadRequest: PendingEpgLoadRequest? = null

    private var autoplayJob: Job? = null
    private var channelEpgJob: Job? = null
    private var currentContentIdentity: ContentIdentity? = null
    private var playingContentIdentity: ContentIdentity? = null

    private var lastChannelId: String? = null
    private var lastProgramId: String? = null
    private var hasPendingAutoplay = false
    private var focusedIndex = 0
    private var currentContent: ContentIdentity? = null
    private var currentPlayPosition = false

    fun onScreenResumed() {
        // Resuming refreshes nothing unless a channel with an id is selected and its EPG is not
        // empty.
        val channel = screenStateFlow.value.availableChannel ?: return
        val channelData = channel.data ?: return
        val channelId = channelData.id ?: return

        val currentEpg = screenStateFlow.value.selectedChannelEpg
        if (currentEpg.isEmpty()) return

        viewModelScope.launchIn(appDispatchers) {
            submitQuery(channelId)
            updateChannelState(channelId, true)
        }
    }

    /**
     * Opens [contentIdentity]. If it is already the current content, the EPG of the selected
     * channel is reloaded through [recoverLiveFromStaleEpg], unless no channel is selected or an
     * autoplay or EPG load for it is already running; in those cases only a notification is shown.
     * Otherwise the running autoplay is cancelled, the current program is selected for channels
     * and a new autoplay attempt is started.
     */
    fun openContent(contentIdentity: ContentIdentity) {
        val isSameContent = currentContentIdentity == contentIdentity
        if (isSameContent) {
            val channel = screenStateFlow.value.availableChannel
            val channelId = channel?.data?.id

            if (channelId == null) {
                showNotification(appContext.resources.getString(R.string.E0))
                return
            }
            val playbackIdentity = ContentIdentity(channelId, ContentType.CHANNELS)
            val autoplayActive = autoplayJob?.isActive == true
            if (autoplayActive) {
                showNotification(appContext.resources.getString(R.string.E0))
                return
            }

            // The pending request stores the channel identity built above, the same one
            // recoverLiveFromStaleEpg records. A repeated open is refused while that reload still
            // waits for its availability result.
            val hasPendingEpgLoad = pendingEpgLoadRequest?.playbackIdentity == playbackIdentity
            // A running EPG job only blocks the reload when it was started for this same channel.
            val epgLoadActive = lastChannelId == channelId && channelEpgJob?.isActive == true
            if (hasPendingEpgLoad || epgLoadActive) {
                showNotification(appContext.resources.getString(R.string.E0))
                return
            }

            // The reload is kept in autoplayJob, so a further open of the same content is refused
            // by the active-autoplay check until it finishes.
            autoplayJob = viewModelScope.launch(CoroutineName("Tv.epg.stale.reload")) {
                recoverLiveFromStaleEpg(channelId, contentIdentity)
            }
            return
        }

        // Only one autoplay runs from here at a time. The previous attempt is cancelled before a
        // new one is launched.
        autoplayJob?.cancel()
        autoplayJob = null

        if (contentIdentity.isChannel()) {
            val currentEpg = screenStateFlow.value.selectedChannelEpg.firstOrNull {
                it.data.type == EventType.CURRENT
            }
            val programId = currentEpg?.data?.programId ?: ""
            selectProgram(programId)
        }

        val openInFullscreen = contentIdentity.type == ContentType.PROGRAM_EVENTS
        // currentContent is compared before it is overwritten below, so this looks at the
        // previously opened content.
        val isSameBaseId = currentContent?.id == contentIdentity.id
        // PROGRAM_EVENTS opens fullscreen and sets neither flag. Otherwise exactly one is true: a
        // new base id includes playback, and the same base id only refreshes availability.
        val changedSelectedContent = !openInFullscreen && !isSameBaseId
        val reloadCurrentAvailability = !openInFullscreen && isSameBaseId
        currentContent = contentIdentity

        autoplayJob = viewModelScope.launch(CoroutineName("Tv.autoplay.open")) {
            val existingAvailability = availabilitySnapshot.value
            // Availability is resolved again only when the snapshot belongs to some other
            // identity.
            val needsResolve = existingAvailability?.identity != contentIdentity
            if (needsResolve) {
                resolveWatchAvailability(contentIdentity)
            }
            // If resolving made this the current content, nothing more is done.
            val isCurrentContentAfterResolve = getCurrentIdentity() == contentIdentity
            if (isCurrentContentAfterResolve) return@launch

            val state = checkContentAvailability(contentIdentity)
            if (state == null) {
                val snapshot = availabilitySnapshot.value
                // The timeout is reported only when the snapshot is for this content and does not
                // already hold an Error, so an error that was already recorded is not reported a
                // second time.
                val needsErrorReport = snapshot != null &&
                    snapshot.identity == contentIdentity &&
                    snapshot.state !is WatchAvailabilityState.Error
                if (needsErrorReport) {
                    reportContentError(
                        contentIdentity,
                        null,
                        ContentStartFailureClassifier.timeout("availability_timeout")
                    )
                }
                // The channel EPG is still loaded without an availability state, unless this
                // channel is already selected.
                if (contentIdentity.isChannel()) {
                    val alreadySelectedChannel = lastChannelId == contentIdentity.id
                    if (!alreadySelectedChannel) {
                        loadChannelEpg(contentIdentity.id)
                    }
                }
                return@launch
            }

            // States that need the user's attention are answered with a dialog or an access action
            val needsDialog = when (state) {
                is WatchAvailabilityState.AdultCheckRequired -> false

                is WatchAvailabilityState.PinRequired,
                is WatchAvailabilityState.PinSetupRequired -> checkFirstLaunch()

                is WatchAvailabilityState.ReadyToWatch,
                is WatchAvailabilityState.Loading,
                is WatchAvailabilityState.LoadingBeforeAgeCheck -> false

                else -> true
            }

            // When IPTV is supported, this branch runs even for states that need no dialog, and
            // the data router decides the access event.
            if (needsDialog || iptvSupported) {
                val dataRouter = handleWatchAvailabilityData(
                    state,
                    appContext,
                    contentIdentity.id,
                    userUseCase.currentUser?.isKid,
                    accountUseCase.currentAccount?.isParentalControlEnabled
                )
                // A null router shows nothing and fires no event, but the channel EPG below is
                // still loaded.
                if (dataRouter != null) {
                    if (dataRouter.needShowDialog) {
                        showAttentionBox(
                            AttentionBoxData(
                                imgResId = dataRouter.imgResId
                                    ?: AttentionBoxData.defaultImageRes,
                                description = dataRouter.description,
                                accessButtonText = dataRouter.acceptButtonText,
                                closeButtonText = dataRouter.closeButtonText,
                                actions = AttentionBoxActions(
                                    onAccess = {
                                        handleAccessEvent(
                                            contentId = dataRouter.contentId,
                                            event = dataRouter.eventAccessButton
                                        )
                                    },
                                    onClose = {},
                                    onBack = {}
                                )
                            )
                        )
                    } else {
                        handleAccessEvent(
                            contentId = dataRouter.contentId,
                            event = dataRouter.eventAccessButton
                        )
                    }
                }
                if (contentIdentity.isChannel()) {
                    val alreadySelectedChannel = lastChannelId == contentIdentity.id
                    if (!alreadySelectedChannel) {
                        loadChannelEpg(contentIdentity.id)
                    }
                }
                return@launch
            }

            // Reached only when no dialog is needed and IPTV is not supported.
            loadWatchAvailability(
                contentIdentity = contentIdentity,
                includePlayback = changedSelectedContent,
                refreshExisting = reloadCurrentAvailability
            )
        }
    }

    // ==================== EPG Pagination ====================

    suspend fun loadEpgEvents(
        item: ShortChannelItem,
        earliestTime: Date,
        latestTime: Date,
        direction: EpgLoadDirection,
        loadedWindowsCount: Int,
        clientTime: Date
    ): List<*> {
        // Each page covers a fixed 3-hour window next to the loaded range. With loadedWindowsCount
        // = 1 and direction UP the window is [earliestTime - 3h, earliestTime]; with 2 it is
        // [earliestTime - 6h, earliestTime - 3h].
        val epgWindowMs = TimeUnit.HOURS.toMillis(3)
        // Any direction other than UP pages forward from latestTime.
        val (from, to) = when (direction) {
            EpgLoadDirection.UP -> {
                val to = earliestTime.time - (loadedWindowsCount - 1) * epgWindowMs
                val from = to - epgWindowMs
                Date(from) to Date(to)
            }

            else -> {
                // Mirrors the UP case. With loadedWindowsCount = 1 the window is [latestTime,
                // latestTime + 3h]; with 2 it is [latestTime + 3h, latestTime + 6h].
                val from = latestTime.time + (loadedWindowsCount - 1) * epgWindowMs
                val to = from + epgWindowMs
                Date(from) to Date(to)
            }
        }
        return fetchProgramEvents(item, from, to, clientTime)
    }

    /**
     * Fetches the events of [item] between [from] and [to] and retags them against [clientTime].
     */
    private suspend fun fetchProgramEvents(
        item: ShortChannelItem,
        from: Date,
        to: Date,
        clientTime: Date
    ): List<*> {
        val eventsRepository = getEventsRepository()
        val result = eventsRepository.getEventsByTime(item, from, to).first()
        return retagProgramEvents(result.items, clientTime)
    }

    /**
     * Recovers live playback of [channelId] from a stale EPG: resets the screen state, invalidates
     * the cached EPG of the channel and then either reloads the EPG right away, when the channel
     * is already the playing content, or remembers a pending EPG load and loads the watch
     * availability of the channel again.
     */
    private suspend fun recoverLiveFromStaleEpg(
        channelId: String,
        contentIdentity: ContentIdentity
    ) {
        val channelIdentity = ContentIdentity(channelId, ContentType.CHANNELS)
        // An Unavailable snapshot for this identity means a later open of the same content skips
        // the resolve step.
        availabilitySnapshot.value = AvailabilitySnapshot(
            identity = contentIdentity,
            state = WatchAvailabilityState.Unavailable(reasonId = contentIdentity.id)
        )
        // Marking the content current makes the next open of it take the stale-EPG reload path.
        currentContentIdentity = contentIdentity
        currentContent = channelIdentity
        lastProgramId = null
        hasPendingAutoplay = false
        focusedIndex = 0
        currentPlayPosition = false
        screenStateFlow.update { old ->
            old.copy(isEpgUnavailable = false)
        }
        showNotification(appContext.resources.getString(R.string.E0))
        // Updates are cancelled and loading is shown before the cache is invalidated, so no
        // running update reads the old EPG in between.
        cancelUpdate()
        setEpgLoading(true)
        // Invalidate the cached EPG of the channel so that the next fetch loads it again.
        val epgRepository = getEventsRepository()
        epgRepository.invalidateChannelEpg(channelId)

        // When the channel is already playing, only its EPG is reloaded and no pending request is
        // kept.
        val isSameContent = playingContentIdentity == channelIdentity
        if (isSameContent) {
            pendingEpgLoadRequest = null
            loadChannelEpg(channelId, null, false)
            return
        }

        // Any other content first needs availability for the channel. The pending request records
        // that EPG load, and openContent uses it to refuse repeated reloads.
        pendingEpgLoadRequest = PendingEpgLoadRequest(
            channelId = channelId,
            currentProgramId = null,
            cleanCurrent = false,
            playbackIdentity = channelIdentity
        )
        // Playback is included only when the channel list is not in fullscreen mode.
        val includePlayback = channelListMode.value != PlayerMode.Fullscreen
        loadWatchAvailability(
            contentIdentity = channelIdentity,
            includePlayback = includePlayback,
            refreshExisting = false
        )
    }

}
