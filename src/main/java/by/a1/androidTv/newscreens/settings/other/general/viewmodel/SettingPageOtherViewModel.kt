/*
 * Holds the other-settings page state in a state flow and opens a Toothpick sub-scope of the root
 * scope keyed by this class. Creating the view model starts a coroutine that waits 500 ms and then
 * clears isLoading.
 */
package by.a1.androidTv.newscreens.settings.other.general.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.androidTv.newscreens.settings.other.general.data.SettingsPageOtherState

import com.talnemex.kotlin.extensions.coroutine.createStateFlow

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import toothpick.Scope
import toothpick.ktp.KTP

internal class SettingPageOtherViewModel : ViewModel() {

    val scope: Scope = KTP.openRootScope().openSubScope(SettingPageOtherViewModel::class.java)
    val stateFlow = createStateFlow(SettingsPageOtherState())

    init {
        hideLoading()
    }

    /**
     * The job runs in viewModelScope, so clearing the view model before the delay ends cancels it,
     * and isLoading stays true.
     */
    fun hideLoading() = viewModelScope.launch {
        delay(500.milliseconds)
        stateFlow.update { state -> state.copy(isLoading = false) }
    }


}
