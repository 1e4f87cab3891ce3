/*
 * Holds the security screen's UI state flow and sets its isLoading flag to false 500 ms after the
 * view model is created.
 */
package by.a1.androidTv.newscreens.personalaccount.security.general.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.personalaccount.security.general.data.SecurityScreenState
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class SecurityAndroidTvViewModel : ViewModel() {
    private val _uiState = createStateFlow(SecurityScreenState())
    val uiState = _uiState

    init {
        hideLoadingWithDelay()
    }

    fun hideLoadingWithDelay() {
        viewModelScope.launch {
            // The delay runs in viewModelScope, so it is cancelled if the view model is cleared
            // first, and each extra call starts another delayed update.
            delay(500.milliseconds)
            _uiState.update { oldState ->
                oldState.copy(isLoading = false)
            }
        }
    }

    companion object
}
