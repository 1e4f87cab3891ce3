/*
 * Holds the settings screen's developer-mode visibility flow, seeds it from a stored preference
 * when created, and offers helpers to change that preference and restart the app.
 */
package by.a1.androidTv.screens.settings.general

import android.content.Context

import androidx.lifecycle.ViewModel

import by.a1.common.TvApplication
import by.a1.common.utils.VisibleDevModePreference
import by.a1.commonUtils.RestartHelper

import com.talnemex.kotlin.extensions.coroutine.stateFlow

import kotlinx.coroutines.flow.MutableStateFlow

class SettingsScreenViewModel :
    ViewModel() {
    val visibilityDeveloperMode: MutableStateFlow<Boolean> = stateFlow(false)

    private val appContext: Context =
        TvApplication.instance.applicationContext

    /**
     * Runs after both fields are set. Later writes to the preference do not update the flow;
     * callers must also call setVisibilityDeveloperMode.
     */
    init {
        setVisibilityDeveloperMode(getVisibleDevModePreference())
    }

    /**
     * On a MutableStateFlow, tryEmit does not suspend and returns true.
     */
    fun setVisibilityDeveloperMode(isVisible: Boolean) =
        visibilityDeveloperMode.tryEmit(isVisible)

    fun setVisibleDevModePreference(isVisible: Boolean) {
        VisibleDevModePreference.value = isVisible
    }

    fun getVisibleDevModePreference(): Boolean =
        VisibleDevModePreference.value

    fun restartApp() {
        RestartHelper.restartApp(appContext)
    }
}
