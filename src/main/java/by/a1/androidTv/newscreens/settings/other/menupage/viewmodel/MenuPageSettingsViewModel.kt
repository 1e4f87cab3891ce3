/*
 * Exposes menu, TV and tooltip preferences as flows and writes them on viewModelScope, so pending
 * writes are cancelled when the ViewModel is cleared. Preferences are resolved once at
 * construction, and each setter returns its launched Job so callers can await or cancel it.
 */
package by.a1.androidTv.newscreens.settings.other.menupage.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.datastore.data.LastTvSavedData
import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class MenuPageSettingsViewModel() : ViewModel() {
    /**
     * A subscope keyed by this class is opened under the root scope, and AppPreferences is
     * resolved from it.
     */
    private val scope: Scope = KTP.openRootScope().openSubScope(MenuPageSettingsViewModel::class.java)
    private val appPreferences: AppPreferences = scope.getInstance()
    private val menuEnabledPreference = appPreferences.uiPreferences.menuEnabled
    val menuEnabledFlow = menuEnabledPreference.flow
    private val tvEnabledPreference = appPreferences.uiPreferences.tvEnabled
    val tvEnabledFlow = tvEnabledPreference.flow
    private val menuSectionPreference = appPreferences.otherPreferences.lastSelectedMenuTab
    private val lastTvDataPreference = appPreferences.otherPreferences.lastTvSavedData
    private val tooltipPreference = appPreferences.uiPreferences.tooltip
    val tooltipFlow = tooltipPreference.flow

    /**
     * Only ever stores true; nothing in this class resets it.
     */
    fun saveShowingTooltipSettingsMenuPage(): Job = viewModelScope.launch {
        tooltipPreference.set(true)
    }

    // Disabling the menu section also clears the remembered section and last TV channel data.
    fun setEnabledMenuSection(isEnable: Boolean): Job =
        viewModelScope.launch {
            // The flag is written before the cleanup, so menuEnabledFlow observers still see the
            // change if the coroutine is cancelled partway.
            menuEnabledPreference.set(isEnable)
            // Enabling returns here, so the remembered tab and TV data are kept.
            if (isEnable) return@launch
            menuSectionPreference.set("")
            lastTvDataPreference.set(LastTvSavedData())
        }

    /**
     * Unlike the menu setter, disabling the TV section clears no saved data.
     */
    fun setEnabledTvSection(isEnable: Boolean): Job =
        viewModelScope.launch {
            tvEnabledPreference.set(isEnable)
        }
}
