/*
 * Exposes two feature switches from the base config of a ConfigRepository, obtained from a
 * Toothpick subscope, for account screens to read.
 */
package by.a1.common.viewmodels

import androidx.lifecycle.ViewModel

import by.a1.common.configs.ConfigRepository

import toothpick.Scope
import toothpick.ktp.KTP

class AccountViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(AccountViewModel::class.java)
) : ViewModel() {
    private val config = scope.getInstance(ConfigRepository::class.java, null)

    val showFaq = config.baseConfig.featureFaq
    val screenSharingEnabled = config.baseConfig.screenSharingEnabled
}
