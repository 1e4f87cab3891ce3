package by.a1.androidTv.screens.main.viewmodels

import androidx.lifecycle.viewModelScope
import by.a1.common.api.NetworkInfoRepository
import by.a1.common.cache.CacheDbManager
import by.a1.common.content.cards.CardInfo
import by.a1.common.features.main.BaseViewModel
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.kotlin.extensions.coroutine.getStubExceptionHandler
import com.talnemex.tools.preferences.BooleanPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class MainAndroidTvViewModel : BaseViewModel() {

    private lateinit var onboardingPreferences: BooleanPreference
    private lateinit var hasOnboarding: MutableSharedFlow<Boolean>
    private lateinit var contentDeepLink: MutableStateFlow<String?>
    lateinit var isDateValid: MutableStateFlow<Boolean>
        private set
    private lateinit var playerIsFullScreen: MutableStateFlow<Boolean>

    private var timerJob: Job? = null
    private lateinit var oneTimeCacheDbPreferences: BooleanPreference
    private lateinit var visibleChannelIds: MutableStateFlow<List<String>>

    private val scope: Scope = KTP.openRootScope()
    private val networkInfoRepository: NetworkInfoRepository = scope.getInstance()

    fun createTimerJob(
        allChannels: List<CardInfo>,
        groupId: String
    ) {
        // Cancelling first keeps a single refresh loop alive; a new call replaces the old loop and
        // its channel list.
        timerJob?.cancel()
        timerJob = viewModelScope.launch(Dispatchers.IO) {
            while (isActive) {
                // wait until the player leaves full screen
                if (playerIsFullScreen.value) {
                    // Suspends until the full-screen flag turns false, so no refresh runs while
                    // the player is full screen.
                    playerIsFullScreen.first { !it }
                }
                //get channels...
                val visibleChannels = visibleChannelIds.value.takeIf { it.isNotEmpty() }?.let { visibleChannelIds ->
                    val channelIndexMap = allChannels.withIndex().associate { (index, channel) -> channel.resourceId to index }
                    // Visible ids that are not in allChannels are dropped.
                    val visibleIndices = visibleChannelIds.mapNotNull { id -> channelIndexMap[id] }
                    // Takes up to 3 neighbours on each side of every visible channel. With 20
                    // channels, index 5 gives 2..8 and index 0 gives 0..3; distinct() removes
                    // overlaps.
                    visibleIndices.flatMap { i ->
                        val offset = 3
                        (-offset..offset).mapNotNull { j ->
                            val index = i + j
                            index.takeIf { it >= 0 && it < allChannels.size }
                        }
                    }.distinct().map { int -> allChannels[int] }
                } ?: emptyList()

                // When nothing is visible, the loop still waits a full interval.
                if (visibleChannels.isNotEmpty()) {
                    getMutationChannels(visibleChannels, groupId)
                }
                // The interval is in seconds, so 30 gives a 30000 ms delay.
                delay(getUpdateIntervalMutation() * 1000L)
            }
        }
    }

    fun subscribeOfflineMode() {
        viewModelScope.launch(Dispatchers.IO + getStubExceptionHandler()) {
            ConnectionManager.connectionStatusFlow
                .distinctUntilChanged { old, new -> old == new }
                .filter { isDateValid.value }
                .flatMapMerge { connectionStatus ->
                    flowOf(connectionStatus)
                }.collectLatest { }
        }
    }

    // check that that date is valid
    fun checkForSSLError() {
        viewModelScope.launch(Dispatchers.IO + getStubExceptionHandler()) {
            // The flag is set only after clearDb returns, so a failed clear is retried on the next
            // call.
            if (!oneTimeCacheDbPreferences.value) {
                CacheDbManager.clearDb()
                oneTimeCacheDbPreferences.value = true
            }
            // Dates count as valid only when no SSL error is reported.
            isDateValid.value = !networkInfoRepository.checkForSSLError()
        }
    }

    fun checkShowOnboarding() {
        hasOnboarding.tryEmit(onboardingPreferences.value)
    }

    fun setContentDeepLink(deeplink: String?) {
        contentDeepLink.value = deeplink
    }

}
