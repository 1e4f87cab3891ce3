package by.a1.androidTv.screens.main.viewmodels

import androidx.lifecycle.viewModelScope
import by.a1.androidTv.screens.main.data.toPageList
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.MenuTvChannelType
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvPages
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.configs.ConfigRepository
import by.a1.common.content.channels.ShortChannelManager
import by.a1.common.content.pages.dtos.MenuState
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.features.main.BaseViewModel
import by.a1.common.player.PlayerController
import com.talnemex.advertisement.AdSettings
import com.talnemex.common.api.websocket.WebSocketClient
import com.talnemex.common.api.websocket.model.ContentMessageFromDevice
import com.talnemex.common.api.websocket.model.Device
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.tools.preferences.BooleanPreference
import com.talnemex.tools.preferences.StringPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class MainAndroidTvViewModel : BaseViewModel() {

    private var timerHandlerChannelJob: Job? = null
    private var timerHandlerGroupJob: Job? = null

    private var tvPageIndex: Int? = null

    private val scope = KTP.openRootScope()

    private val networkInfoCache: NetworkInfoCache = scope.getInstance()
    private val mainMenuState: MutableStateFlow<MainMenuState>

    private val message: MutableStateFlow<ContentMessageFromDevice?>

    private val tvPages: MutableStateFlow<List<TvPages>>

    private val _keyEvents: MutableSharedFlow<Pair<Int, Int>>

    private val hasOnboarding: MutableSharedFlow<Boolean>
    private val onboardingPreferences: BooleanPreference

    private val configRepository: ConfigRepository = scope.getInstance()

    private val player: PlayerController = scope.getInstance()
    private val shortChannelManager: ShortChannelManager

    fun setPages(pages: MenuState) {
        // The focused page of the current state supplies the id passed to toPageList. It is null
        // when no page is focused.
        val favoritePage = mainMenuState.value.menuPages.find { it.isFocused }
        val items = pages.pages.toPageList(favoritePage?.id)

        val hasTvX = pages.pages.any { it.info.slug.contains("tv-x") }
        // If no slug contains "tv-x", indexOfFirst stores -1 here, not null.
        tvPageIndex = pages.pages.indexOfFirst { it.info.slug.contains("tv-x") }

        val tvX = pages.pages.find { it.info.slug.contains("tv-x") }
        // A page matching "tv-x" must be PageItem.Blocks for this cast. With no match, the
        // nullable cast gives null and tvItems becomes an empty list.
        val tvItems = (tvX as PageItem.Blocks?)?.subpages?.toPageList()
            ?.map { TvPages(it.id, it.title, it, MenuTvChannelType.CHANNEL, it.slug) }.orEmpty()

        if (tvItems != tvPages.value) {
            tvPages.value = tvItems
        }

        mainMenuState.tryEmit(
            MainMenuState(
                items = items,
                mainPage = pages.mainPage,
                isActivated = false,
                focusedMenuPage = items,
                tvPages = if (hasTvX) tvX as PageItem.Blocks? else null
            )
        )

        getFavoritesChannels()
    }

    private fun initAdvertisement() {
        if (TvApplication.isAdvertisementSupported()) {
            val context = TvApplication.getInstance().applicationContext
            val instance = AdSettings.getInstance()
            instance.setPackageName(context.packageName)
            instance.setStoreFront(configRepository.baseConfig.storefront)
            instance.setAdSpace(context.getString(R.string.ad_space))
            instance.setDeviceId(DeviceInfo.getId())
            instance.setAppVersion(ApplicationInfoHelper.getVersionNameFull(context))
        }
    }

    private fun startAutoLoginIfAvailable() {
        if (!UserInfo.isAuthorized) {
            viewModelScope.launchIO {
                if (networkInfoCache.get().isIptvSupported() == true) {
                    // Only a non-blank auth url starts the IPTV login
                    configRepository.baseConfig.iptvAuthUrl?.trim()?.takeIf { it.isNotBlank() }?.let { url ->
                        load(
                            onError = { reloadPagesJob() },
                            onSuccess = { reloadPagesJob() },
                        ) {
                            checkAuthIptv(url)
                        }
                    }
                } else {
                    reloadPagesJob()
                }
            }
        } else {
            reloadPagesJob()
        }
    }

    fun dismissScreenSharingDialog() {
        viewModelScope.launchIO {
            // A failed state change is ignored. The message is cleared right away without waiting
            // for this job.
            runCatching {
                WebSocketClient.changeDeviceState(Device.DeviceState.ACTIVE)
            }
        }
        message.tryEmit(null)
    }

    fun saveDeviceOpened(device: Device?, isChecked: Boolean) {
        // A null device leaves the stored value unchanged. Unchecking stores an empty string.
        device?.let {
            StringPreference("device_screensharing", "").apply {
                if (isChecked) {
                    value = it.id
                } else {
                    value = ""
                }
            }
        }
    }

    fun onKeyEvent(keyCode: Int, action: Int) {
        _keyEvents.tryEmit(Pair(keyCode, action))
    }

    fun saveShowingOnboarding() {
        onboardingPreferences.value = true
    }

    fun skipOnboarding() {
        hasOnboarding.tryEmit(true)
    }

    /**
     * Cancelling the previous job debounces group changes, so only the last id is handled,
     * DELAY_CHANGE_CHANNEL after the final call.
     */
    private fun createTimerToHandleGroup(id: String) {
        timerHandlerGroupJob?.cancel()
        val delay = DELAY_CHANGE_CHANNEL
        timerHandlerGroupJob = viewModelScope.launch(Dispatchers.IO) {
            delay(delay)
            groupChangeHandler(id)
        }
    }

    /**
     * The returned Job lets the caller cancel it. Unlike the timers, a new call does not cancel an
     * earlier one.
     */
    fun createDelayedJob(
        delay: Long = DELAY_CHANGE_CHANNEL,
        action: () -> Unit
    ) =
        viewModelScope.launch(Dispatchers.IO) {
            delay(delay)
            action()
        }

    /**
     * Loading flags and stopping playback happen at once, while the group handler itself waits for
     * the debounce.
     */
    fun sendIntentChangeGroup(itemId: String) {
        needChannelLoading(true)
        needEpgLoading(true)
        if (player.isPlayback()) {
            player.stop()
        }
        createTimerToHandleGroup(itemId)
    }

    /**
     * Same debounce as for groups: rapid focus moves cancel the pending job, and only the last
     * index reaches channelChangeHandler.
     */
    private fun createTimerToHandleChannel(id: Int) {
        timerHandlerChannelJob?.cancel()
        val delay = DELAY_CHANGE_CHANNEL
        timerHandlerChannelJob = viewModelScope.launch(Dispatchers.IO) {
            delay(delay)
            channelChangeHandler(id)
        }
    }

    fun sendFocusChannelIntent(index: Int) {
        createTimerToHandleChannel(index)
    }

    fun getDvbPositionByChannelId(channelId: String?): Int? {
        // Returns null when channelId matches no channel.
        val position = shortChannelManager.getChannelById(channelId)?.dvbPosition
        return position
    }

    companion object {
        val DELAY_CHANGE_CHANNEL: Long
    }
}
