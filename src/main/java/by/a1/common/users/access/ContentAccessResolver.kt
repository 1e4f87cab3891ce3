/*
 * Chooses how content may open: adult content needs a recently verified PIN or an unexpired age
 * confirmation, depending on PIN and parental-control settings. confirmAge stores the NTP time in
 * preferences and clearAgeConfirmation resets it, but resolve takes that stamp from the context,
 * so callers pass the stored value.
 */
package by.a1.common.users.access

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.helpers.time.Ntp
import by.a1.datastore.repository.AppPreferences

import toothpick.InjectConstructor

/**
 * The validity window is read from config once, at construction; e.g. 1800 seconds gives 1,800,000
 * ms.
 */
@InjectConstructor
class ContentAccessResolver(
    private val ntp: Ntp,
    private val appPreferences: AppPreferences,
    configUseCase: ConfigUseCase,
) {
    // Age confirmation validity, the Android config's adult-check timeout in seconds (an hour by default).
    val confirmValidityMillis: Long =
        (configUseCase.state.value.androidConfig?.adultCheckTimeoutSecs ?: 3600) * 1000L

    suspend fun confirmAge() {
        val now = ntp.getCurrentTime()
        appPreferences.otherPreferences.lastAgeConfirmTimePreference.set(now)
    }

    fun isAgeConfirmationValid(lastAgeConfirmTime: Long): Boolean {
        val elapsed = ntp.getCurrentTime() - lastAgeConfirmTime
        // A confirmation exactly confirmValidityMillis old is expired; with the default, one made
        // at 10:00 lapses at 11:00.
        return elapsed < confirmValidityMillis
    }

    suspend fun clearAgeConfirmation() {
        appPreferences.otherPreferences.lastAgeConfirmTimePreference.reset()
    }

    fun resolve(context: ContentAccessContext): ContentAccessAction {
        // Non-adult content skips every other check, the erotic flag included.
        if (!context.isAdult) return ContentAccessAction.Allow

        val ageConfirmed = isAgeConfirmationValid(context.lastAgeConfirmTime)
        val pinEnabled = context.pinEnabled
        val parentalEnabled = context.parentalControlEnabled
        val isErotic = context.isErotic
        val pinVerified = context.parentalPinVerifiedRecently

        return when {
            // Both PIN and parental control on: only the verified PIN matters, not age
            // confirmation.
            pinEnabled && parentalEnabled -> {
                if (pinVerified) ContentAccessAction.Allow else ContentAccessAction.AskPin
            }
            pinEnabled && !parentalEnabled -> {
                if (isErotic) {
                    if (pinVerified) ContentAccessAction.Allow else ContentAccessAction.AskPin
                } else {
                    if (ageConfirmed) ContentAccessAction.Allow else ContentAccessAction.AskAgeConfirmation
                }
            }
            else -> {
                // PIN off, whatever parental control says: erotic content needs a PIN set up
                // first.
                when {
                    isErotic -> ContentAccessAction.RequirePinSetup
                    ageConfirmed -> ContentAccessAction.Allow
                    else -> ContentAccessAction.AskAgeConfirmation
                }
            }
        }
    }
}
