/*
 * Runs stack-based navigation between player option screens built by PlayerOptionsBuilder.
 * showMainOptions starts a fresh root screen. Each sub-screen method pushes the screen on display
 * onto navigationStack and publishes the new one through currentState. Back and selection on a
 * sub-screen return to the previous screen, and hideOptions resets everything.
 */
package by.a1.smartphone.screens.playerNew.components.options

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Менеджер для управления состоянием и навигацией опций плеера
 */
class PlayerOptionsManager(private val context: Context) {

    private val builder = PlayerOptionsBuilder(context)

    private val _currentState = MutableStateFlow<PlayerOptionsState?>(null)
    val currentState: StateFlow<PlayerOptionsState?> = _currentState.asStateFlow()

    private val _isVisible = MutableStateFlow(false)
    val isVisible: StateFlow<Boolean> = _isVisible.asStateFlow()

    /**
     * Screens beneath the current one, oldest last-in; the displayed screen is held only in
     * _currentState, never on the stack.
     */
    private val navigationStack = mutableListOf<PlayerOptionsState>()

    fun showMainOptions(
        config: PlayerOptionsBuilder.PlayerOptionsConfig,
        callbacks: PlayerOptionsBuilder.PlayerOptionsCallbacks
    ) {
        val mainData = builder.buildMainOptions(config, callbacks)
        // Dropping earlier history makes back from the main screen close the sheet instead of
        // returning to a screen from an earlier session.
        navigationStack.clear()
        _currentState.value = mainData
        _isVisible.value = true
    }

    fun showQualityOptions(
        qualities: List<QualityInfo>,
        autoQuality: QualityInfo? = null,
        onQualitySelected: (String) -> Unit
    ) {
        // When nothing is shown (state null) nothing is pushed, so back from this screen hides the
        // sheet. Every show method below repeats this push-then-replace step.
        _currentState.value?.let { current ->
            navigationStack.add(current)
        }
        // A selection runs the caller's callback, then goBack: with stack [main], the sheet
        // returns to main and the stack empties.
        val qualityData = builder.buildQualityOptions(
            qualities = qualities,
            autoQuality = autoQuality,
            onBack = ::goBack,
            onQualitySelected = {
                onQualitySelected(it)
                goBack()
            }
        )
        _currentState.value = qualityData
    }

    fun showSpeedOptions(
        speeds: List<SpeedInfo>,
        onSpeedSelected: (Float) -> Unit
    ) {
        _currentState.value?.let { current ->
            navigationStack.add(current)
        }
        val speedData = builder.buildSpeedOptions(
            speeds = speeds,
            onBack = ::goBack,
            onSpeedSelected = {
                onSpeedSelected(it)
                goBack()
            }
        )
        _currentState.value = speedData
    }

    fun showLanguageOptions(
        languages: List<LanguageInfo>,
        onLanguageSelected: (String) -> Unit
    ) {
        _currentState.value?.let { current ->
            navigationStack.add(current)
        }
        val languageData = builder.buildLanguageOptions(
            languages = languages,
            onBack = ::goBack,
            onLanguageSelected = {
                onLanguageSelected(it)
                goBack()
            }
        )
        _currentState.value = languageData
    }

    fun showSubtitleOptions(
        subtitles: List<SubtitleInfo>,
        onSubtitleSelected: (String) -> Unit
    ) {
        _currentState.value?.let { current ->
            navigationStack.add(current)
        }
        val subtitleData = builder.buildSubtitleOptions(
            subtitles = subtitles,
            onBack = ::goBack,
            onSubtitleSelected = {
                onSubtitleSelected(it)
                goBack()
            }
        )
        _currentState.value = subtitleData
    }

    fun showTimerOptions(
        timers: List<TimerOption>,
        onTimerSelected: (Int) -> Unit
    ) {
        _currentState.value?.let { current ->
            navigationStack.add(current)
        }
        val timerData = builder.buildTimerOptions(
            timers = timers,
            onBack = ::goBack,
            onTimerSelected = {
                onTimerSelected(it)
                goBack()
            }
        )
        _currentState.value = timerData
    }

    /**
     * Resets state, visibility and history together, so the next show starts from an empty stack.
     */
    fun hideOptions() {
        _currentState.value = null
        _isVisible.value = false
        navigationStack.clear()
    }

    private fun goBack() {
        // Restores the last pushed screen; an empty stack leaves nowhere to return, so the sheet
        // is hidden.
        if (navigationStack.isNotEmpty()) {
            val previous = navigationStack.removeLastOrNull()
            _currentState.value = previous
        } else {
            hideOptions()
        }
    }

    /**
     * True means a previous screen was restored; false means the stack was empty and the options
     * were hidden.
     */
    fun handleBackPress(): Boolean {
        return if (navigationStack.isNotEmpty()) {
            goBack()
            true
        } else {
            hideOptions()
            false
        }
    }
}
