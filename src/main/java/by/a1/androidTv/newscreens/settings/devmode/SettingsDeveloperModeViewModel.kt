/*
 * Backs the developer mode settings screen with one state holder that combines device id, player
 * readiness, the selectable server list, the current server URL and a text dump of the Android
 * config. The constructor seeds that state from the repository and device helpers. Selecting a
 * server rewrites its host with the server type prefix, saves the result, republishes the state
 * and then calls the supplied restart callback.
 */
package by.a1.androidTv.newscreens.settings.devmode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.devmode.DeveloperModeState
import by.a1.common.devmode.ServerUrlData
import by.a1.common.devmode.serverUrls
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.features.main.ServerUrlRepository
import by.a1.common.player.utils.PlayerUtils
import by.a1.deviceutils.DeviceIdUtils
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.utils.Log
import java.net.URI
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The default scope is a sub-scope of the root scope, and both injected dependencies are resolved
 * from it.
 */
class SettingsDeveloperModeViewModel(
    private val scope: Scope = KTP.openRootScope().openSubScope(SettingsDeveloperModeViewModel::class.java)
) : ViewModel() {

    private val configUseCase : ConfigUseCase = scope.getInstance(ConfigUseCase::class.java)
    private val _state = createStateFlow(DeveloperModeState())
    /**
     * Exposes the same mutable flow as the backing field, so callers can also write to it.
     */
    val state: MutableStateFlow<DeveloperModeState> get() = _state
    private val appContext = TvApplication.instance.applicationContext
    private val serverUrlRepository : ServerUrlRepository = scope.getInstance(ServerUrlRepository::class.java)

    init {
        emitState(
            deviceId = DeviceIdUtils.getDeviceId(appContext),
            isPlayerReady = isPlayerReady(),
            serverUrlList = buildServerUrlList(getCurrentServerUrl()),
            currentUrl = getCurrentServerUrl()
        )
    }

    private fun getCurrentServerUrl() = serverUrlRepository.currentUrl
    private fun isPlayerReady() = PlayerUtils.hasQuality()

    /**
     * Marks only the entries whose url equals currentUrl; if none match, nothing is selected.
     */
    private fun buildServerUrlList(currentUrl: String): List<ServerUrlData> =
        serverUrls.map { item -> item.copy(isSelected = item.url == currentUrl) }

    /**
     * Each omitted argument keeps its current state value, but textConfig is rebuilt from the
     * config on every call.
     */
    fun emitState(
        deviceId: String = _state.value.deviceId,
        isPlayerReady: Boolean = _state.value.playerInfoEnabled,
        serverUrlList: List<ServerUrlData> = _state.value.serverUrlList,
        currentUrl: String = _state.value.currentUrl
    ) {
        _state.value = DeveloperModeState(
            deviceId = deviceId,
            playerInfoEnabled = isPlayerReady,
            serverUrlList = serverUrlList,
            currentUrl = currentUrl,
            textConfig = createConfig()
        )
    }

    /**
     * A null recommendation list prints as "null" in the third line.
     */
    private fun createConfig() = configUseCase.androidConfig.run {
        buildString {
            append("collectionItemsLoadingLimit => $collectionItemsLoadingLimit").append('\n')
            append("timeUpdateChannelMutation => $timeUpdateChannelMutation sec").append('\n')
            append("count of recommendation channel => ${recommendationChannels?.size}")
        }
    }

    /**
     * The URL is saved before the state is updated, and restartApp runs only after both steps
     * finish inside the coroutine.
     */
    fun setNewUrl(serverUrlData: ServerUrlData, restartApp: () -> Unit): Job =
        viewModelScope.launch {
            val selectedUrl = applyNewUrl(prefix = serverUrlData.type.prefix, newUrl = serverUrlData.url)
            emitState(
                serverUrlList  = buildServerUrlList(selectedUrl),
                currentUrl = selectedUrl
            )
            restartApp()
        }

    /**
     * Returns the URL that was actually saved; on any exception it logs, saves the unmodified
     * newUrl and returns it.
     */
    suspend fun applyNewUrl(prefix: String, newUrl: String): String {
        return try {
            val currentUrl = serverUrlRepository.currentUrl
            buildPrefixedUrl(currentUrl, prefix, newUrl).also { finalUrl ->
                serverUrlRepository.saveUrl(finalUrl)
            }
        } catch (e: Exception) {
            Log.e(e) { "Failed to apply prefix '$prefix', using fallback: $newUrl" }
            serverUrlRepository.saveUrl(newUrl)
            newUrl
        }
    }

    // Replaces the first host label with "<prefix>-api" (or "api"), keeping scheme, path and query
    private fun buildPrefixedUrl(currentUrl: String, prefix: String, newUrl: String): String {
        // A blank newUrl falls back to the stored current URL as the base.
        val baseUrl = newUrl.ifBlank { currentUrl }
        return try {
            val uri = URI(baseUrl)
            val scheme = uri.scheme ?: "https"
            // A URL without a parseable host is returned unchanged.
            val host = uri.host ?: return baseUrl

            // For "dev.example.com" this gives "example.com"; a host without a dot stays whole.
            val base = host.substringAfter('.', host)

            // With prefix "stage" the host becomes "stage-api.example.com"; a blank prefix or
            // "api" gives "api.example.com".
            val finalHost = if (prefix.isNotBlank() && prefix != "api") {
                "$prefix-api.$base"
            } else {
                "api.$base"
            }

            val path = uri.rawPath ?: ""
            val query = uri.rawQuery?.let { "?$it" } ?: ""

            "$scheme://$finalHost$path$query"
        } catch (e: Exception) {
            // A malformed URI is returned as given.
            baseUrl
        }
    }

}
