/*
 * Exposes the TV-section-enabled preference as a state flow for the settings screen and writes
 * changes to it from a coroutine. AppPreferences comes from a Toothpick sub-scope opened under the
 * root scope.
 */
package by.a1.androidTv.newscreens.settings.other.tvpage.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.datastore.repository.AppPreferences

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import toothpick.ktp.KTP

class TvPageSettingsViewModel : ViewModel() {

    private val scope = KTP.openRootScope().openSubScope(TvPageSettingsViewModel::class.java)
    private val appPreferences = scope.getInstance(AppPreferences::class.java)
    private val tvSectionPreference = appPreferences.tvPagePreferences().tvSectionEnabled()

    val enabledState = tvSectionPreference.stateFlow()

    /**
     * The write runs in viewModelScope, so it is cancelled if the ViewModel is cleared first; the
     * returned Job lets callers wait for it.
     */
    fun setEnabledTvSection(isEnable: Boolean): Job = viewModelScope.launch {
        tvSectionPreference.set(isEnable)
    }

}
