/*
 * Decides whether rated content must wait for an age confirmation and remembers the last
 * confirmation. getAgeRestrictionStateFlow uses the confirmed key, the rating and a config-driven
 * timeout. It then either emits Allowed once or maps a shared state flow into Allowed or
 * ConfirmationRequired. markConfirmed and clearConfirmation write that flow, the key and the
 * confirmation time, so any mapped flow already handed out follows those calls. Time comes from an
 * Ntp instance taken from the root Toothpick scope.
 */
package com.talnemex.common.users

import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.RatingItem
import com.talnemex.common.content.mayBeInappropriate
import com.talnemex.common.helpers.time.Ntp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

import toothpick.InjectConstructor
import toothpick.ktp.KTP

/**
 * Tracks age-restriction confirmations and decides whether content still needs one,
 * taking the configured confirmation timeout into account.
 */
@InjectConstructor
class AgeRestrictionManager {

    private val ntp: Ntp = KTP.openRootScope().getInstance(Ntp::class.java, null)
    /**
     * This flow has three values: null means not yet answered, true means confirmed, and false
     * means cleared. Every value other than true maps to ConfirmationRequired.
     */
    private val restrictionFlow = MutableStateFlow<Boolean?>(null)

    private var confirmedKey: String? = null
    /**
     * This is zero when nothing is confirmed. Under a Timed rule, isRestrictionPending measures
     * the time elapsed since this value.
     */
    private var confirmedAtMillis: Long = 0


    /**
     * Emits whether the content identified by [contentKey] is allowed or still needs an age confirmation.
     */
    fun getAgeRestrictionStateFlow(contentKey: String?, ratingItem: RatingItem?): Flow<AgeRestriction> {
        val minimumAge = ratingItem?.minimumAge ?: 0
        val rated = ratingItem?.mayBeInappropriate == true
        // A check is made only for a key other than the confirmed one, and only for flagged
        // content with a positive minimum age when no restriction is pending. Two null keys count
        // as equal. For example, with a 600 s timeout and a confirmation 300 s ago, 300000 <
        // 600000, so the result is just Allowed.
        val shouldCheck = confirmedKey != contentKey && rated && minimumAge > 0 && !isRestrictionPending()
        return if (shouldCheck) {
            // A true left over from an earlier confirmation is reset to null, so the new content
            // starts at ConfirmationRequired. A false left by clearConfirmation is kept and maps
            // the same way.
            if (restrictionFlow.value == true) {
                restrictionFlow.value = null
            }
            restrictionFlow.map { confirmed ->
                if (confirmed == true) AgeRestriction.Allowed else AgeRestriction.ConfirmationRequired(minimumAge)
            }
        } else {
            flowOf(AgeRestriction.Allowed)
        }
    }

    /**
     * restrictedAge is not read. The timestamp and key are stored before the flow turns true.
     */
    fun markConfirmed(contentKey: String?, restrictedAge: Int) {
        confirmedAtMillis = ntp.currentTimeMillis()
        confirmedKey = contentKey
        restrictionFlow.value = true
    }

    /**
     * Setting the flow to false makes any flow mapped from it emit ConfirmationRequired. The key
     * and the timestamp go back to their initial values.
     */
    fun clearConfirmation() {
        restrictionFlow.value = false
        confirmedKey = null
        confirmedAtMillis = 0
    }

    private fun resolveRestrictionState(): AgeRestrictionState {
        // The base-config timeout takes priority, and the Android adult-check value is used only
        // when the base value is null.
        val baseTimeout = globalConfig.baseConfig.ageRestrictionConfirmationTimeoutSecs
            ?: globalConfig.androidConfig.adultCheckTimeoutSecs
        // A value of -1 means Required, and null or 0 means Confirmed. Any other value is a window
        // in seconds converted to milliseconds, so 300 becomes Timed(300000).
        return when {
            baseTimeout == -1 -> AgeRestrictionState.Required
            baseTimeout == null || baseTimeout == 0 -> AgeRestrictionState.Confirmed
            else -> AgeRestrictionState.Timed(baseTimeout * 1000L)
        }
    }

    private fun isRestrictionPending(): Boolean {
        val state = resolveRestrictionState()
        // Required is always pending and Confirmed never is. Timed is pending while less than
        // durationMillis has passed since confirmedAtMillis. For example, a 300000 ms window with
        // a confirmation 120 s ago gives 120000 < 300000, which is true.
        return when (state) {
            AgeRestrictionState.Required -> true
            AgeRestrictionState.Confirmed -> false
            is AgeRestrictionState.Timed -> ntp.currentTimeMillis() - confirmedAtMillis < state.durationMillis
        }
    }

    private sealed class AgeRestrictionState {
        object Required : AgeRestrictionState()
        object Confirmed : AgeRestrictionState()

        class Timed(val durationMillis: Long) : AgeRestrictionState()
    }

    /**
     * This reads only the flow, so both the initial null and a false from clearConfirmation give
     * false.
     */
    fun isAgeConfirmed(): Boolean = restrictionFlow.value == true

    fun isAgeRestricted(playableContentInfo: PlayableContentInfo?): Boolean {
        val ratingItem = playableContentInfo?.ratingItem
        val minimumAge = ratingItem?.minimumAge ?: 0
        // Both the flag and a positive minimum age are needed, and a null info or rating gives
        // false. Unlike getAgeRestrictionStateFlow, this ignores confirmations and timeouts.
        return playableContentInfo?.mayBeInappropriate?:false == true && minimumAge > 0
    }

}
