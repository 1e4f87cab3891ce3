/*
 * Holds the launch screen's state in three boolean flows. loadConfigs raises configsLoaded once
 * the config repository has loaded. startAnimationWithDelay raises animationStart after a pause,
 * and animationEnded raises animationEnded while lowering animationStart. Each action is launched
 * from viewModelScope, so callers return at once.
 */
package by.a1.smartphone.screens.launch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.configs.ConfigRepository
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import toothpick.Scope
import toothpick.ktp.KTP

class LauncherViewModel : ViewModel() {
    private val scope: Scope = KTP.openRootScope().openSubScope(LauncherViewModel::class.java)
    private val configRepository: ConfigRepository = scope.getInstance(ConfigRepository::class.java, null)

    private val _configsLoaded = MutableStateFlow(false)
    val configsLoaded: StateFlow<Boolean> = _configsLoaded

    private val _animationEnded = MutableStateFlow(false)
    val animationEnded: StateFlow<Boolean> = _animationEnded

    private val _animationStart = MutableStateFlow(false)
    val animationStart: StateFlow<Boolean> = _animationStart

    fun animationEnded() {
        viewModelScope.launchIO {
            _animationEnded.tryEmit(true)
            _animationStart.tryEmit(false)
        }
    }

    fun loadConfigs() {
        viewModelScope.launchIO {
            // configsLoaded is emitted only after this call returns; if it throws, the emit below
            // is never reached and the flag stays false.
            configRepository.loadAllConfigs()
            _configsLoaded.emit(true)
        }
    }

    fun startAnimationWithDelay() {
        viewModelScope.launchIO {
            // The half-second pause runs inside the launched coroutine, not on the caller's
            // thread.
            delay(500)
            _animationStart.tryEmit(true)
        }
    }
}
