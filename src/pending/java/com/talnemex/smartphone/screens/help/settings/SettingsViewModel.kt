/*
 * Mirrors sessionState into PlayerSession.flag while the view model lives, and passes suggestion
 * refreshes on to TvSuggestionProvider.
 */
package com.talnemex.smartphone.screens.help.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.TvSuggestionProvider
import com.talnemex.common.player.session.PlayerSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel : ViewModel() {

    /**
     * Seeded from the current flag, so the first emission writes back an unchanged value.
     */
    val sessionState: MutableStateFlow<Boolean> = MutableStateFlow(PlayerSession.flag.value)

    init {
        viewModelScope.launch {
            sessionState.collect(SessionFlagCollector)
        }
    }

    fun refreshSuggestions() {
        TvSuggestionProvider.refresh()
    }
}
