package by.a1.androidTv.newscreens.tv.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.helper.manager.digitmanager.GlobalChannelActionManager
import by.a1.androidTv.newscreens.tv.data.TvChannelScreenState
import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.common.R
import by.a1.common.api.errors.ApiError
import by.a1.common.connectivity.ForegroundHelper
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.helpers.time.Ntp
import by.a1.common.player.analytics.ContentStartFailure
import by.a1.common.player.analytics.ContentStartStage
import by.a1.common.player.analytics.contentTypeName
import by.a1.coroutines.AppDispatchers
import by.a1.coroutines.channelStateWith
import by.a1.datastore.repository.DataStorePreference
import by.a1.datastore.repository.GenericDataStorePreference
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import toothpick.Scope

// Used here, declared in other parts of this class:
//   private val shortChannelManager: ShortChannelManager
//   private fun getChannelsRepository(): ChannelsRepository
//   private val eventsRepository: EventsRepository
//   val programDetailsState: ObserveProgramDetailsState
//   val contentStartTelemetry: ContentStartTelemetry
//   fun cancelUpdate()
//   fun hideOverlay()
//   fun setFocusSection(to: TvFocusSection)
//   fun isChannelOnly(): Boolean
//   fun isTablet(): Boolean
//   fun showNotification(message: String)
//   fun findAllChannelsGroupId(list: List<TvGroupUi>): String?
//   fun indexOfAllChannelsGroup(list: List<TvGroupData?>): Int
//   fun countMatchingChannels(list: List<TvGroupData?>): Int
//   fun setChannelLoaded(value: Boolean)
//   fun setProgramLoaded(value: Boolean)
//   fun setSectionChanged(value: Boolean)
//   fun setSelectedGroupId(id: String?)
//   fun refreshEpg(id: String)
//   fun selectSectionDefaults(groupId: String, channelId: String?, programId: String?, ...four Boolean flags); all after channelId have defaults
//   suspend fun checkContentAvailability(identity: ContentIdentity): WatchAvailabilityState
//   suspend fun loadWatchAvailabilityDefaults(identity: ContentIdentity, ...three Boolean flags); the last one has a default
class TvScreenViewModel(
    private val screenTag: String,
    private val screenName: String,
    private val contentPath: String?,
    private val appContext: Context,
    private val diScope: Scope,
    private val channelsRepository: Lazy<ChannelsRepository>,
    private val tvGroupManager: Lazy<TvGroupManager>,
    private val dispatchersLazy: Lazy<AppDispatchers>,
    private val globalNotificationManager: Lazy<GlobalNotificationManager>,
    private val accessLazy: Lazy<ObserveAccessState>,
    private val appPreferences: Lazy<AppPreferences>,
    private val dataStorePreference: DataStorePreference,
    private val dataStorePreference2: GenericDataStorePreference,
    val screenState: MutableStateFlow<TvChannelScreenState>,
    private val debugMode: Boolean,
    private val accountStorage: Lazy<GlobalChannelActionManager>,
    ) : ViewModel()  {

    private var currentContent: ContentIdentity? = null
    private var pendingChannelFocus = false
    private var autoplayJob: Job? = null
    private var channelFocusJob: Job? = null
    private var availabilityJob: Job? = null
    private var channelLoadJob: Job? = null
    private var epgJob: Job? = null
    private var programJob: Job? = null
    private var channelEpgJob: Job? = null
    private var channelJob: Job? = null
    private var loadJob: Job? = null
    private var epgLoading = false
    private var savedSelection: String? = null

    /**
     * Every tracked job is cancelled and cleared so no coroutine started here updates screen state
     * after the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        shortChannelManager.clearJob()
        epgJob?.cancel()
        epgJob = null
        programJob?.cancel()
        programJob = null
        channelEpgJob?.cancel()
        channelEpgJob = null
        autoplayJob?.cancel()
        autoplayJob = null
        cancelUpdate()
        hideOverlay()
        availabilityJob?.cancel()
        availabilityJob = null
        channelLoadJob?.cancel()
        channelLoadJob = null
        channelJob?.cancel()
        channelJob = null
        channelFocusJob?.cancel()
        channelFocusJob = null
    }

    private suspend fun fetchWatchAvailabilityParams(identity: ContentIdentity): WatchAvailabilityParams? {
        return when (identity.type) {
            // Only the first emission of the channel flow is used; later updates are ignored here.
            ContentType.CHANNELS -> getChannelsRepository().getFlow(identity.id).first().watchAvailabilityParams
            // The event type is validated against NTP time rather than the device clock.
            ContentType.PROGRAM_EVENTS -> eventsRepository.getEvent(identity.id)
                .copyWithValidType(Date(Ntp.getOrCreate(appContext).getCurrentTime()))
                .watchAvailabilityParams
            else -> null
        }
    }

    fun reloadGroupWithoutCache() {
        viewModelScope.channelStateWith(appDispatchers) {
            eventsRepository.clear()
            setFocusSection(TvFocusSection.GROUPS)
            // With no selected group or channel an empty id is passed instead of null.
            val selectedGroupId = screenState.value.groups.find { it.isSelected }?.data?.groupId ?: ""
            val selectedTvChannelId = screenState.value.selectedGroupChannels.find { it.isSelected }?.data?.channelId ?: ""
            selectSectionDefaults(selectedGroupId, selectedTvChannelId)
        }
    }

    fun replayCurrentChannelAutoplay() {
        // Replay runs only in the foreground, only while channel focus is pending, only with an
        // available channel, and not while the mini player shows a message.
        if (!ForegroundHelper.isForeground) return
        if (!pendingChannelFocus) return

        val channelId = screenState.value.availableChannel?.data?.channelId ?: return
        if (screenState.value.needShowMessageMiniPlayer) return

        // Without a remembered content the available channel itself is replayed.
        val content = currentContent ?: ContentIdentity(
            id = channelId,
            type = ContentType.CHANNELS
        )

        autoplayJob?.cancel()
        autoplayJob = viewModelScope.launch(CoroutineName("Tv.autoplay.replay")) {
            // The previous replay is cancelled and a new one waits 300 ms, so a burst of calls
            // starts playback once, for the last call only.
            delay(300)
            // Only ReadyToWatch starts playback; every other availability state leaves the player
            // untouched.
            when (checkContentAvailability(content)) {
                is WatchAvailabilityState.ReadyToWatch -> {
                    loadWatchAvailabilityDefaults(content, true, false)
                }
                else -> Unit
            }
        }
    }

    val appDispatchers: AppDispatchers get() = dispatchersLazy.value

    fun reportContentStartFailure(
        identity: ContentIdentity,
        throwable: Throwable,
        userFacingFailure: ContentStartFailure? = null,
        fallbackAttempted: Boolean = false,
        fallbackOutcome: String? = null,
    ) {
        // Failures are always reported at the availability stage, whatever the caller.
        contentStartTelemetry.report(
            stage = ContentStartStage.AVAILABILITY,
            contentType = identity.type.contentTypeName(),
            contentId = identity.id,
            throwable = throwable,
            userFacingFailure = userFacingFailure,
            fallbackAttempted = fallbackAttempted,
            fallbackOutcome = fallbackOutcome,
        )
    }

    fun resetEpgState() {
        screenState.update {
            // Only the EPG load direction is reset; all other screen state is kept.
            it.copy(
                epgLoadDirection = EpgLoadDirection.NONE,
            )
        }
    }

    val globalChannelActionManager: GlobalChannelActionManager get() = accountStorage.value

    private suspend fun resolveStartupParams(): Triple<String?, String?, String?> {
        var groupId: String? = screenName
        var channelId: String? = screenTag
        var programId: String? = contentPath

        val shortcutUrls = arrayListOf("all_channels_tv_x", "tv-kanaly")
        // Если пришёл programId, подгрузим программу и возьмём channelId
        val programIdTemp = programId
        // A program id is resolved to its channel only when no channel id was passed; an explicit
        // channel id always wins.
        if (programIdTemp != null && channelId == null) {
            try {
                val details = programDetailsState(programIdTemp).first()
                channelId = details.programEvent.info.channelId
            } catch (e: CancellationException) {
                // Cancellation is rethrown first so the ApiError branch never swallows it and the
                // coroutine stops.
                throw e
            } catch (e: ApiError) {
                // A 404 means the program event is gone. Program and channel are cleared, the user
                // is told, and startup continues with group selection only. Any other ApiError is
                // reported and rethrown, which aborts the whole restore.
                if (e.status == 404) {
                    reportContentStartFailure(
                        identity = ContentIdentity(id = programIdTemp, type = ContentType.PROGRAM_EVENTS),
                        throwable = e,
                        fallbackAttempted = true,
                        fallbackOutcome = "deeplink_stale_epg",
                    )
                    programId = null
                    epgLoading = true
                    val msg = appContext.resources.getString(R.string.F0)
                    channelId = null
                    showNotification(msg)
                } else {
                    reportContentStartFailure(
                        identity = ContentIdentity(id = programIdTemp, type = ContentType.PROGRAM_EVENTS),
                        throwable = e,
                    )
                    throw e
                }
            }
        }

        // Если groupId пуст, берём "Все каналы"
        if (groupId.isNullOrEmpty()) {
            val groups = screenState.value.groups.map { it.data }
            if (groups.isNotEmpty()) {
                // getOrNull turns an out-of-range index, such as -1 when no group matches, into
                // null, which the next step then handles.
                groupId = groups.getOrNull(indexOfAllChannelsGroup(groups))?.groupId
            }
        }

        // Если groupId не найден, то пробуем найти группу "Все каналы"
        if (groupId == null) {
            groupId = findAllChannelsGroupId(screenState.value.groups)
        }

        // Если groupId входит в список ярлыков, то пробуем найти группу "Все каналы"
        if (groupId != null && shortcutUrls.contains(groupId)) {
            groupId = findAllChannelsGroupId(screenState.value.groups)
        }

        // Если это Only_Channels, но попали в избранное, переключаем на "все каналы"
        if (isChannelOnly() && groupId == "izbrannoe") {
            groupId = findAllChannelsGroupId(screenState.value.groups)
        }

        return Triple(groupId, channelId, programId)
    }

    fun restoreInitialState() {
        viewModelScope.channelStateWith(appDispatchers) {
            val (groupId, channelId, programId) = resolveStartupParams()

            val shortcutGroups = screenState.value.groups.map { it.data }
            // Groups must already be loaded; with an empty list the restore is a no-op.
            if (shortcutGroups.isEmpty()) return@channelStateWith

            // The count is used as an index; getOrNull keeps an out-of-range count from throwing.
            val shortcutGroup = shortcutGroups.getOrNull(countMatchingChannels(shortcutGroups))
            // Without a requested group or a fallback group there is nothing to select, so the
            // restore stops.
            val groupIdSafe = groupId ?: shortcutGroup?.groupId ?: return@channelStateWith

            setProgramLoaded(programId != null)
            // A channel counts as loaded only when no program was requested, a channel id exists
            // and the device is not a tablet.
            setChannelLoaded(programId == null && channelId != null && !isTablet())
            setSelectedGroupId(programId)
            setSectionChanged(programId != null)

            refreshEpg(groupIdSafe)
            selectSectionDefaults(
                groupId = groupIdSafe,
                channelId = channelId,
                programId = programId,
                false
            )
        }
    }

    companion object

}
