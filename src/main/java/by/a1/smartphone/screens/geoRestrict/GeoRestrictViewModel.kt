/*
 * Backs the geo-restriction screen by taking its repositories from the Toothpick root scope at
 * construction, reading the base config, and signing out an authorized user on request.
 */
package by.a1.smartphone.screens.geoRestrict

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.api.UserInfo
import by.a1.common.configs.ConfigItem
import by.a1.common.configs.ConfigRepository
import by.a1.common.users.UserRepository
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

class GeoRestrictViewModel : ViewModel() {

  private val scope: Scope = KTP.openRootScope()

  private val configRepository = scope.getInstance(ConfigRepository::class.java, null)
  private val userRepository = scope.getInstance(UserRepository::class.java, null)

  /**
   * Read once when the ViewModel is created, so later changes to baseConfig are not seen here.
   */
  val config: ConfigItem = configRepository.baseConfig

  fun logoutPressed() {
    // Runs in viewModelScope, so the call returns at once and the work is cancelled if the
    // ViewModel is cleared.
    viewModelScope.launch {
      try {
        // A user who is not signed in is left as is, with no sign-out call.
        if (UserInfo.isAuthorized()) {
          userRepository.signOut()
        }
      } catch (e: Throwable) {
        // Sign-out failures are ignored.
      }
    }
  }
}
