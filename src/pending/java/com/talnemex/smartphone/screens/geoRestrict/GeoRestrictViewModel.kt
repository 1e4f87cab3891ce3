/*
 * Resolves the config and user repositories from the root dependency scope when constructed,
 * exposes the base config, and on logout signs the user out only when authorized.
 */
package com.talnemex.smartphone.screens.geoRestrict

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.ConfigItem
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.users.UserRepository

import kotlinx.coroutines.launch

import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class GeoRestrictViewModel : ViewModel() {
    private val scope = KTP.openRootScope()

    private val configRepository = scope.getInstance<ConfigRepository>()
    private val userRepository = scope.getInstance<UserRepository>()

    val config: ConfigItem = configRepository.baseConfig

    fun logoutPressed() {
        viewModelScope.launch {
            // Any exception from the check or the sign-out is caught and discarded, so a failed
            // sign-out is not reported to the caller.
            runCatching {
                if (UserInfo.isAuthorized) {
                    userRepository.signOut2()
                }
            }
        }
    }
}
