/*
 * Keeps one long timeout in preferences and mirrors it in a state flow, so readers can either poll
 * the stored value or observe changes. Writes go through saveAgeRestrictedTimeout or reset, which
 * update the preference first and the flow second. getAgeRestrictedTimeout reads the preference,
 * not the flow.
 */
package by.a1.common.security.pin

import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.tools.preferences.LongPreference
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Store and manage the timeout used for age-restricted content.
 *
 * The value is persisted in Preferences and exposed via [ageRestrictedTimeoutFlow] to observe changes.
 */
object AgeRestrictedTimeout {

    /**
     * Preferences key of the stored timeout.
     */
    private const val AGE_RESTRICTED_TIMEOUT = "age_restricted_timeout"

    /**
     * Preferences storage for the saved timeout.
     */
    private val ageRestrictedTimeoutPref = LongPreference(
        AGE_RESTRICTED_TIMEOUT,
        0L
    )

    /**
     * Observable state flow of the last saved timeout.
     * Emits on initialization and on each [saveAgeRestrictedTimeout] and [reset] call.
     */
    val ageRestrictedTimeoutFlow: MutableStateFlow<Long> = stateFlow(ageRestrictedTimeoutPref.value)

    /**
     * Save [value] and notify observers via [ageRestrictedTimeoutFlow].
     */
    fun saveAgeRestrictedTimeout(value: Long) {
        ageRestrictedTimeoutPref.value = value
        // The flow is set after the preference, so a collector that reads getAgeRestrictedTimeout
        // on emission already sees the new value.
        ageRestrictedTimeoutFlow.value = value
    }

    /**
     * Return the stored timeout.
     */
    fun getAgeRestrictedTimeout(): Long {
        return ageRestrictedTimeoutPref.value
    }

    /**
     * Restores the preference default of 0 and republishes it to observers.
     */
    fun reset() {
        ageRestrictedTimeoutPref.apply {
            resetDefault()
            // Inside apply, value is the preference's value after resetDefault.
            ageRestrictedTimeoutFlow.value = value
        }
    }
}
