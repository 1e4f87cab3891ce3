/*
 * Exposes the stored show-clock preference as a flow and writes changes back to it. AppPreferences
 * is resolved from a Toothpick subscope of the root scope.
 */
package by.a1.androidTv.newscreens.settings.other.clock.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.datastore.repository.AppPreferences

import kotlinx.coroutines.launch

import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class ClockSettingsViewModel : ViewModel() {
    private val scope: Scope = KTP.openRootScope().openSubScope(ClockSettingsViewModel::class.java)
    private val appPreferences: AppPreferences = scope.getInstance()

    private val preference = appPreferences.uiPreferences.showClock
    val showClockState = preference.flow

    /**
     * The write runs in viewModelScope, so it is cancelled if the view model is cleared first; the
     * launched Job is returned.
     */
    fun setShowClock(isEnabled: Boolean) = viewModelScope.launch {
        preference.set(isEnabled)
    }
}
