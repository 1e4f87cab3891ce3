/*
 * Decides whether age-rated content must be confirmed by the user, using a configured timeout and
 * the time of the last confirmation read from an NTP clock. getAgeRestrictionStateFlow returns
 * either a fixed Confirmed flow or a flow mapped from one shared confirmation state.
 * confirmAgeByUser and declineAgeConfirmationByUser write that state and the timestamp, so flows
 * already being collected update when the user answers.
 */
package by.a1.common.users

import by.a1.common.configs.globalConfig
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.RatingItem
import by.a1.common.content.mayBeInappropriate
import by.a1.common.helpers.time.Ntp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

@InjectConstructor
class AgeRestrictionManager() {
    private val ntp: Ntp = KTP.openRootScope().getInstance()

    /**
     * Null means not yet answered, false means declined, true means confirmed; every mapped flow
     * reads this one value.
     */
    private val isAgeConfirmedState = MutableStateFlow<Boolean?>(null)

    private sealed class AgeCheckMode {
        data object Always : AgeCheckMode()
        data object Never : AgeCheckMode()
        class WithCooldown(val cooldownMillisSec: Long) : AgeCheckMode()
    }

    // Timeout of -1 disables the check, null or 0 requires confirmation every time
    private val ageCheckMode: AgeCheckMode
        get() = (globalConfig.baseConfig.ageRestrictionConfirmationTimeoutSecs
            ?: globalConfig.androidConfig.adultCheckTimeoutSecs)
            .let {
                // The base config value wins and the android value is used only when the base one
                // is null; for example 600 becomes WithCooldown(600000).
                when (it) {
                    null, 0 ->AgeCheckMode.Always
                    -1 -> AgeCheckMode.Never
                    else -> AgeCheckMode.WithCooldown(it * 1000L)
                }
            }

    fun isAgeConfirmed(): Boolean {
        return isAgeConfirmedState.value == true
    }

    fun getAgeRestrictionStateFlow(id: String?, rating: RatingItem?): Flow<AgeRestrictionState> {
        val age = rating?.minimumAge ?: 0
        val mayBeRestricted = rating?.mayBeInappropriate ?: false
        // Only content marked possibly inappropriate, with a positive minimum age and no
        // confirmation still inside the cooldown, goes through the shared state.
        if (mayBeRestricted && age > 0 && !isAgeConfirmActual()) {
            // A leftover true from an expired confirmation is cleared to null so the new flow
            // starts as Unconfirmed.
            if (isAgeConfirmedState.value == true) {
                isAgeConfirmedState.value = null
            }
            return isAgeConfirmedState.map {
                when (it) {
                    true -> AgeRestrictionState.Confirmed
                    // A decline and no answer yet both show Unconfirmed with the required age.
                    false -> AgeRestrictionState.Unconfirmed(age)
                    null -> AgeRestrictionState.Unconfirmed(age)
                }
            }
        } else {
            // A fixed one-value flow that later confirm or decline calls do not change.
            return flowOf(AgeRestrictionState.Confirmed)
        }
    }

    fun isInappropriate(playableInfo: PlayableContentInfo?): Boolean {
        // Same rating test as in getAgeRestrictionStateFlow, but the cooldown is not considered.
        return playableInfo?.mayBeInappropriate == true && (playableInfo.ratingItem?.minimumAge ?: 0) > 0
    }

    fun declineAgeConfirmationByUser() {
        isAgeConfirmedState.value = false
        lastConfirmedId = null
        // A zero timestamp makes the cooldown check fail for any realistic cooldown.
        lastConfirmedTime = 0L
    }

    fun confirmAgeByUser(id: String?, age: Int) {
        lastConfirmedTime = ntp.currentTimeMillis
        lastConfirmedId = id
        isAgeConfirmedState.value = true
    }

    private var lastConfirmedId: String? = null
    private var lastConfirmedTime = 0L

    /**
     * With a 600000 ms cooldown, a confirmation 300000 ms ago gives true, and one 600000 ms ago
     * gives false.
     */
    private fun isAgeConfirmActual(): Boolean =
        when (val mode = ageCheckMode) {
            AgeCheckMode.Never -> true
            AgeCheckMode.Always -> false
            is AgeCheckMode.WithCooldown -> ntp.currentTimeMillis - lastConfirmedTime < mode.cooldownMillisSec
        }
}
