/*
 * Exposes a boolean preference as a StateFlow that starts from the stored value and gets updated
 * whenever the base class reports a change.
 */
package by.a1.common.utils

import com.talnemex.tools.preferences.BooleanPreference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

open class ObservableBooleanPreference(
    preferenceKey: String,
    defaultValue: Boolean = false
) : BooleanPreference(preferenceKey, defaultValue, null) {

    private val stateFlow = MutableStateFlow(value)

    fun observe(): StateFlow<Boolean> = stateFlow.asStateFlow()

    /**
     * Base handling runs first, then the flow receives the new value.
     */
    override fun notifyValueChangedInternal() {
        super.notifyValueChangedInternal()
        stateFlow.value = value
    }
}
