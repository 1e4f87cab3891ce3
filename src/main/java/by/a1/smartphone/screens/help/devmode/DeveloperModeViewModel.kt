/*
 * Keeps the developer mode screen's state in a state flow and applies the user's choices to shared
 * settings. On construction it reads the device id, the player info setting and the stored server
 * url, marks that url in the known server list and publishes the result. Later calls each change
 * one setting and rebuild the state through setDeveloperModeState, keeping every field they don't
 * touch. Choosing a server url also emits true on showRestartAppToast so the screen can ask for a
 * restart.
 */
package by.a1.smartphone.screens.help.devmode

import android.content.Context

import androidx.lifecycle.ViewModel

import by.a1.common.TvApplication
import by.a1.common.player.utils.PlayerUtils
import by.a1.common.utils.VisibleDevModePreference
import by.a1.common.viewmodels.AboutViewModel
import by.a1.commonUtils.RestartHelper
import by.a1.deviceutils.DeviceIdUtils

import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils.PLAYER_INFO_DISABLE
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils.PLAYER_INFO_ENABLE_SHOW
import com.talnemex.libokhttp.ServerUrl

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

import toothpick.Scope
import toothpick.ktp.KTP

public class DeveloperModeViewModel(
  scope: Scope = KTP.openRootScope().openSubScope(AboutViewModel::class)
) : ViewModel() {
  /**
   * Each update replaces the whole value; tryEmit on a MutableStateFlow always succeeds.
   */
  public val developerModeState: MutableStateFlow<DeveloperModeState>

  public val showRestartAppToast: MutableSharedFlow<Boolean>

  private val appContext: Context

  private val serverUrlPreference: ServerUrl

  private val serverUrlPrefixApplier: ServerUrlPrefixApplier

  init {
    this.developerModeState = stateFlow(DeveloperModeState())
    val toastFlow: MutableSharedFlow<Boolean> = eventFlow()
    this.showRestartAppToast = toastFlow
    this.appContext = TvApplication.instance.getApplicationContext()
    this.serverUrlPreference = ServerUrl.getInstance()
    this.serverUrlPrefixApplier = ServerUrlPrefixApplier(this.serverUrlPreference)
    // Emits false before any url change; only setNewUrl emits true.
    toastFlow.tryEmit(false)
    this.setDeveloperModeState(DeviceIdUtils.getDeviceId(this.appContext),
        this.playerInfoEnabled(), this.selectCurrentUrlToList(this.getCurrentUrl()),
        this.getCurrentUrl())
  }

  /**
   * Each argument left out defaults to that field's current value. For example,
   * setPlayerInfoEnabled(true) keeps deviceId, the url list and currentUrl as they were.
   */
  private fun setDeveloperModeState(
    deviceId: String = this.developerModeState.value.deviceId,
    playerInfoEnabled: Boolean = this.developerModeState.value.playerInfoEnabled,
    serverUrlList: List<ServerUrlData> = this.developerModeState.value.serverUrlList,
    currentUrl: String = this.developerModeState.value.currentUrl,
  ) {
    val state: DeveloperModeState = DeveloperModeState(deviceId, playerInfoEnabled, serverUrlList,
        currentUrl)
    this.developerModeState.tryEmit(state)
  }

  /**
   * Only writes the preference; developerModeState is left unchanged.
   */
  public fun disableDevMode() {
    VisibleDevModePreference.setValue(false)
  }

  public fun restartApp() {
    RestartHelper.restartApp(this.appContext)
  }

  private fun getCurrentUrl(): String = this.serverUrlPreference.getValue()

  // Copies of the known server urls with only the one equal to url marked as selected.
  private fun selectCurrentUrlToList(url: String): List<ServerUrlData> =
      serverUrls.map { data -> data.copy(isSelected = data.url == url) }

  public fun setNewUrl(serverUrlData: ServerUrlData) {
    // The url with its type's prefix applied becomes the selection; if it equals no entry in
    // serverUrls, no entry in the new list is selected.
    val currentUrl: String = this.serverUrlPrefixApplier.apply(serverUrlData.type.prefix, serverUrlData.url)
    this.setDeveloperModeState(serverUrlList = this.selectCurrentUrlToList(currentUrl),
        currentUrl = currentUrl)
    this.showRestartAppToast.tryEmit(true)
  }

  private fun playerInfoEnabled(): Boolean = PlayerUtils.hasPlayerInfo()

  private fun setPlayerInfoEnabled(isEnabled: Boolean) {
    this.setDeveloperModeState(playerInfoEnabled = isEnabled)
  }

  /**
   * Updates the screen state first, then stores the player setting: checked maps to
   * PLAYER_INFO_ENABLE_SHOW, unchecked to PLAYER_INFO_DISABLE.
   */
  public fun setPlayerInfo(isChecked: Boolean) {
    var playerInfoState: Int = PLAYER_INFO_DISABLE
    if (isChecked) {
      playerInfoState = PLAYER_INFO_ENABLE_SHOW
    }

    this.setPlayerInfoEnabled(isChecked)
    PlayerUtils.setPlayerInfo(playerInfoState)
  }
}
