/*
 * Holds the background-playback setting as a mutable state flow seeded from the stored preference,
 * and offers clearing of stored search suggestions.
 */
package by.a1.smartphone.screens.help.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.TvSuggestionProvider
import by.a1.common.player.session.BackgroundPlayingPreference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel : ViewModel() {
    val backgroundPlayEnabled: MutableStateFlow<Boolean> =
        MutableStateFlow(BackgroundPlayingPreference.value)

    init {
        viewModelScope.launch {
            // A StateFlow emits its current value at once, so the preference is first rewritten
            // with its own value; writes then continue until the view model is cleared.
            backgroundPlayEnabled.collect { BackgroundPlayingPreference.value = it }
        }
    }

    fun clearSearchHistory() {
        TvSuggestionProvider.clear()
    }
}
