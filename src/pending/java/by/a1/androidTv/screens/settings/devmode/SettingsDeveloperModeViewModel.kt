/*
 * Backs the developer mode page with a state flow of page data and an event flow for a restart
 * toast. On creation it publishes the device id, the player info flag, the current server URL and
 * the known URL list with that URL marked. setNewUrl and setPlayerInfo change settings and
 * republish the state; each state rebuild also adds text taken from the Android config.
 */
package by.a1.androidTv.screens.settings.devmode

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import by.a1.common.TvApplication
import by.a1.common.configs.ConfigRepository
import by.a1.common.devmode.DeveloperModeState
import by.a1.common.devmode.ServerUrlData
import by.a1.common.devmode.serverUrls
import by.a1.common.utils.VisibleDevModePreference
import by.a1.commonUtils.RestartHelper
import by.a1.deviceutils.DeviceIdUtils
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.tools.dev.console.commands.SetUrlPrefix
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.Scope
import toothpick.ktp.KTP

@SuppressLint("StaticFieldLeak")
class SettingsDeveloperModeViewModel(
    private val scope: Scope = KTP.openRootScope().openSubScope(SettingsDeveloperModeViewModel::class.java),
) : ViewModel() {
    /**
     * Resolved from a Toothpick subscope opened under the root scope for this class; it is read on
     * every state rebuild.
     */
    private val configRepository = scope.getInstance(ConfigRepository::class.java)

    /**
     * Holds the whole page state; every change goes through setDeveloperModeState, which replaces
     * the full value.
     */
    val developerModeState: MutableStateFlow<DeveloperModeState> = stateFlow(DeveloperModeState())

    val showRestartAppToast: MutableSharedFlow<Boolean> = eventFlow()

    private val appContext = TvApplication.instance.applicationContext

    init {
        // Starts the toast event stream with false; only setNewUrl emits true.
        showRestartAppToast.tryEmit(false)

        val deviceId = DeviceIdUtils.getDeviceId(appContext)

        setDeveloperModeState(
            deviceId = deviceId,
            playerInfoEnabled = playerInfoEnabled(),
            serverUrlList = selectCurrentUrlToList(getCurrentUrl()),
            currentUrl = getCurrentUrl()
        )
    }

    /**
     * Each argument defaults to its value in the current state, so callers pass only what changed;
     * devModeInfo is always rebuilt from the config.
     */
    private fun setDeveloperModeState(
        deviceId: String = developerModeState.value.deviceId,
        playerInfoEnabled: Boolean = developerModeState.value.playerInfoEnabled,
        serverUrlList: List<ServerUrlData> = developerModeState.value.serverUrlList,
        currentUrl: String = developerModeState.value.currentUrl,

        ) {
        val androidConfig = configRepository.getAndroidConfig()
        val devModeInfo = buildString {
            append("collectionItemsLoadingLimit => ${androidConfig.collectionItemsLoadingLimit}").appendLine()
            append("timeUpdateChannelMutation => ${androidConfig.timeUpdateChannelMutation} sec").appendLine()
            // If recommendationChannels is null, the safe call makes this line end in "null".
            append("count of recommendation channel => ${androidConfig.recommendationChannels?.size}")
        }

        developerModeState.tryEmit(
            DeveloperModeState(
                deviceId = deviceId,
                playerInfoEnabled = playerInfoEnabled,
                serverUrlList = serverUrlList,
                currentUrl = currentUrl,
                devModeInfo = devModeInfo
            )
        )
    }

    fun disableDevMode() {
        VisibleDevModePreference.value = false
    }

    fun restartApp() {
        RestartHelper.restartApp(appContext)
    }

    private fun getCurrentUrl(): String {
        return ServerUrl.getInstance().value
    }

    /**
     * With entries A and B and url B, A gets isSelected false and B true; a url matching no entry
     * selects none.
     */
    private fun selectCurrentUrlToList(url: String) = serverUrls.map {
        it.copy(isSelected = (it.url == url))
    }

    fun setNewUrl(url: String, prefix: String) {
        val command = SetUrlPrefix(
            ServerUrl.getInstance(),
            url
        )
        // Toast and restart are turned off in the command; this view model emits its own toast
        // event, and restarting is left to restartApp.
        command.needShowToast = false
        command.needRestartApp = false
        command.run(prefix)

        // The state is rebuilt from the url argument rather than reread from ServerUrl.
        setDeveloperModeState(serverUrlList = selectCurrentUrlToList(url), currentUrl = url)

        showRestartAppToast.tryEmit(true)
    }

    private fun playerInfoEnabled(): Boolean {
        return PlayerUtils.hasPlayerInfo()
    }

    private fun setPlayerInfoEnabled(isEnabled: Boolean) {
        setDeveloperModeState(playerInfoEnabled = isEnabled)
    }

    fun setPlayerInfo(isChecked: Boolean) {
        // Player info level: 2 when enabled, 0 turns it off
        val mode = if (isChecked) 2 else 0
        // The state flag is updated before the player setting is applied.
        setPlayerInfoEnabled(isChecked)
        PlayerUtils.setPlayerInfo(mode)
    }
}
