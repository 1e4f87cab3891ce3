package by.a1.androidTv.screens.main.viewmodels

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.screens.base.helper.ChannelHelper
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.common.api.UserInfo
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.configs.ConfigRepository
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.channels.ShortChannelManager
import by.a1.common.features.main.BaseViewModel
import by.a1.common.player.PlayerController
import com.talnemex.common.api.websocket.WebSocketClient
import com.talnemex.kotlin.extensions.coroutine.launchIO
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

@OptIn(ExperimentalCoroutinesApi::class)
class MainAndroidTvViewModel : BaseViewModel() {

    private val scope: Scope = KTP.openRootScope()

    private val networkInfoCache: NetworkInfoCache = scope.getInstance<NetworkInfoCache>()
    private val configRepository: ConfigRepository = scope.getInstance<ConfigRepository>()
    private val player: PlayerController = scope.getInstance<PlayerController>()

    private var pagesJob: Job? = null
    private var epgJob: Job? = null
    private var channelsStreamJob: Job? = null
    private var timerJob: Job? = null
    private var timerUpdateInterval: Job? = null
    private var timerHandlerGroupJob: Job? = null
    private var timerHandlerChannelJob: Job? = null
    private var timerHandlerPlaying: Job? = null

    private var regionUid: String? = null

    private lateinit var shortChannelManager: ShortChannelManager

    private lateinit var shortChannelsList: MutableStateFlow<List<ShortChannelItem>>

    private lateinit var intents: MutableSharedFlow<TvXIntent>
    private lateinit var channelFocusFlow: MutableSharedFlow<Int>

    lateinit var epgWindow: Map<String, Pair<Date, Date>>
        private set
    lateinit var epgPrependLoading: MutableStateFlow<Boolean>
        private set
    lateinit var epgAppendLoading: MutableStateFlow<Boolean>
        private set
    private lateinit var lastPrependAt: MutableMap<String, Long>
    private lateinit var lastAppendAt: MutableMap<String, Long>

    private var jobChannelNumberInputEvent: Job? = null


    fun initDataAfterValidation() {
        viewModelScope.launchIO {
            // regionUid stays null until this IO call completes.
            this@MainAndroidTvViewModel.regionUid = networkInfoCache.get().regionUid
        }
        // The socket opens only when screen sharing is enabled, but the receiver below is
        // collected either way.
        if (configRepository.getBaseConfig().screenSharingEnabled)
            WebSocketClient.openWebSocket()
        viewModelScope.launchIO {
            WebSocketClient.messageWithContentReceiver.collectLatest { message ->
                onMessageWithContent(message)
            }
        }
        viewModelScope.launchIO {
            intents.collect { intent -> handleIntent(intent) }
        }
        viewModelScope.launch {
            // Repeats of the same position are dropped, and positions outside the list map to null
            // and are skipped.
            channelFocusFlow
                .distinctUntilChanged()
                .mapLatest { position -> shortChannelsList.value.getOrNull(position) }
                .filterNotNull()
                .collectLatest { channel -> onChannelFocused(channel) }
        }
        viewModelScope.launchIO {
            // The empty body only keeps a collector on the list for the life of viewModelScope.
            getShortChannelManager().shortChannelsList.collectLatest { }
        }
        startAutoLoginIfAvailable()
        ChannelHelper.collectChannelNumberInputEvent()
    }

    override fun onCleared() {
        super.onCleared()
        pagesJob?.cancel()
        pagesJob = null

        epgJob?.cancel()
        epgJob = null

        channelsStreamJob?.cancel()
        channelsStreamJob = null

        timerJob?.cancel()
        timerJob = null

        timerUpdateInterval?.cancel()
        timerUpdateInterval = null

        timerHandlerGroupJob?.cancel()
        timerHandlerGroupJob = null

        timerHandlerChannelJob?.cancel()
        timerHandlerChannelJob = null

        timerHandlerPlaying?.cancel()
        timerHandlerPlaying = null

        shortChannelManager.clearJob()

        jobChannelNumberInputEvent?.cancel()
        jobChannelNumberInputEvent = null

        // Each call is wrapped on its own so a failing stop() cannot skip release() or throw out
        // of onCleared.
        kotlin.runCatching { player.stop() }
        kotlin.runCatching { player.release() }
    }

    internal fun reloadPagesJob() {
        // Raise the loader only from zero, so repeated reloads do not stack the loading count.
        if (loading.value == 0) incrementLoader()
        // Cancel the previous collection so only one pages pipeline feeds onPagesLoaded.
        pagesJob?.cancel()
        pagesJob = viewModelScope.launchIO {
            initAdvertisement()
            // Nothing loads until both profile and account are non-null; a change to either
            // restarts observePages through flatMapLatest.
            combine(UserInfo.profileFlow, UserInfo.accountFlow) { profile, account ->
                profile to account
            }.filter { (profile, account) -> profile != null && account != null }
                .flatMapLatest { observePages() }
                .filter { pages -> pages.isNotEmpty() }
                .flatMapLatest { pages -> observePagesContent(pages) }
                .collectLatest { content -> onPagesLoaded(content) }
        }
    }

    // Start of the day containing the given date, in milliseconds.
    private fun dayKey(date: Date): Long {
        // Uses the device's default time zone, so one instant can give different keys in different
        // zones.
        val cal = Calendar.getInstance().apply { time = date }
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    fun canPrepend(ch: String, cd: Long = 600): Boolean {
        val now = SystemClock.uptimeMillis()
        // Cooldown per channel key, default 600 ms of uptime. With the last prepend at 1000 and
        // now 1500, 500 < 600 gives false. A key never seen counts from 0, so it passes once
        // uptime reaches cd.
        val ok = now - (lastPrependAt[ch] ?: 0L) >= cd
        // The timestamp is stored before the loading flag is checked, so a call refused only
        // because a prepend is loading still restarts the cooldown.
        if (ok) lastPrependAt[ch] = SystemClock.uptimeMillis()
        return ok && epgPrependLoading.value.not()
    }

    fun canAppend(ch: String, cd: Long = 600): Boolean {
        val now = SystemClock.uptimeMillis()
        val ok = now - (lastAppendAt[ch] ?: 0L) >= cd
        // As in canPrepend, the cooldown restarts even when a running append makes the result
        // false.
        if (ok) lastAppendAt[ch] = SystemClock.uptimeMillis()
        return ok && epgAppendLoading.value.not()
    }

}
