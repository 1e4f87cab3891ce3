/*
 * Decides whether a PIN prompt is needed for an action, using the signed-in account, the active
 * profile and how recently a PIN was entered. PinManager keeps the time of the last successful
 * entry in a state flow: markPinVerified sets it, while resetPinVerification and every
 * profile-flow emission clear it. isPinRequired compares that time with a short validity window at
 * the moment of the call. The parental-control observer combines the account flow with a timed
 * flow that flips once the window lapses. PinCheckReason names each action and maps it to a prompt
 * message.
 */
package com.talnemex.common.users.security

import android.content.Context

import com.talnemex.common.StringRes
import com.talnemex.common.api.UserInfo
import com.talnemex.common.users.AgeRestrictionManager
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.utils.FlowFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

import toothpick.InjectConstructor

@InjectConstructor
class PinManager(
    private val ageRestrictionManager: AgeRestrictionManager,
) {
    /**
     * This scope is never cancelled here, so the profile collector runs for the whole life of the
     * instance.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Epoch millis of the last PIN entry; 0 means none, which falls far outside any window.
     */
    private var lastVerifiedAt: MutableStateFlow<Long> = FlowFactory.create(0L)

    private var validityMillis: Long = 500L

    init {
        // Any profile change invalidates the last PIN verification
        scope.launch {
            // Every emitted profile clears the verification, even if it is the same profile as
            // before.
            UserInfo.profileFlow.collect {
                resetPinVerification()
            }
        }
    }

    /**
     * Example: verified at 10000 with a 500 ms window gives true up to and including 10500.
     */
    private val isPinVerifiedRecently: Boolean
        get() = lastVerifiedAt.value + validityMillis >= System.currentTimeMillis()

    private fun observeIsPinVerifiedRecently(): Flow<Boolean> {
        // The remaining time is fixed when the method is called, not when the flow is collected.
        // Example: verified at 10000 and called at 10200 gives 300, so the flow emits true, waits
        // 300 ms, then emits false. Later markPinVerified calls don't affect this flow.
        val timeToNextVerification = lastVerifiedAt.value + validityMillis - System.currentTimeMillis()
        return flow {
            if (timeToNextVerification <= 0L) {
                emit(false)
            } else {
                emit(true)
                delay(timeToNextVerification)
                emit(false)
            }
        }
    }

    /**
     * Each when runs top to bottom and the first matching branch decides.
     */
    fun isPinRequired(reason: PinCheckReason): Boolean {
        val account = UserInfo.account
        val activeProfile = UserInfo.profile
        return when (reason) {
            is PinCheckReason.AppLaunch -> {
                when {
                    isPinVerifiedRecently -> false
                    ageRestrictionManager.isAgeConfirmed() -> false
                    account == null -> false
                    !account.isAuthorized() -> false
                    // A null profile counts as not kids here, so an account without a PIN is only
                    // prompted from a kids profile.
                    activeProfile?.isKids() != true && !account.hasPin() -> false
                    else -> true
                }
            }

            is PinCheckReason.Purchase2,
            is PinCheckReason.ContentPlay,
            is PinCheckReason.ContentOpen,
            is PinCheckReason.ProfileCreate,
            is PinCheckReason.ProfileEdit,
            is PinCheckReason.ProfileDelete,
            is PinCheckReason.Logout,
            is PinCheckReason.Settings,
                -> {
                // For these actions hasPin is not checked, so any authorized account is prompted
                // unless recently verified.
                when {
                    isPinVerifiedRecently -> false
                    account == null -> false
                    !account.isAuthorized() -> false
                    else -> true
                }
            }

            is PinCheckReason.ProfileSwitch -> {
                when {
                    activeProfile == null -> false
                    activeProfile.isLocked() -> false
                    account == null -> false
                    !account.hasPin() -> false
                    !account.isAuthorized() -> false
                    isPinVerifiedRecently -> false
                    // Lock state, PIN and authorization are checked before recent verification,
                    // which is checked before the kids rule.
                    activeProfile.isKids() -> true // always require pin if switch from kids profile
                    // A missing restriction ranks as Int.MAX_VALUE. Example: current ordinal 1 and
                    // target ordinal 3 gives 1 < 3, so a PIN is required. When both are missing,
                    // MAX < MAX is false.
                    !reason.profileToSet.isKids() &&
                            (activeProfile.ageRestriction?.ordinal ?: Int.MAX_VALUE) <
                            (reason.profileToSet.ageRestriction?.ordinal ?: Int.MAX_VALUE) -> {
                        // switch to profile with greater age restriction
                        true
                    }
                    // Reached only when the target does not rank above the current profile.
                    !reason.profileToSet.isLocked() -> false
                    // A locked target prompts only if the current profile is not PIN protected.
                    activeProfile.isPinProtected() -> false
                    else -> true
                }
            }
        }
    }

    /**
     * Emits true only for an authorized account with a PIN while the window has lapsed, and
     * re-evaluates on each account change.
     */
    fun observeIsPinCheckRequiredForParentalControl(): Flow<Boolean> =
        combine(
            UserInfo.accountFlow,
            observeIsPinVerifiedRecently().map { verified -> !verified },
        ) { account, pinCheckRequired ->
            account != null && account.isAuthorized() && account.hasPin() && pinCheckRequired
        }

    /**
     * Opens a validity window starting now.
     */
    fun markPinVerified() {
        lastVerifiedAt.value = System.currentTimeMillis()
    }

    fun resetPinVerification() {
        lastVerifiedAt.value = 0L
    }

    sealed class PinCheckReason {
        /**
         * Returns null when there is no context.
         */
        fun getMessage(context: Context?): String? {
            return context?.getString(
                when (this) {
                    is Purchase2 -> StringRes.pin_reason_purchase
                    is ContentPlay -> StringRes.pin_reason_content_play
                    is ContentOpen -> StringRes.pin_reason_content_open
                    is AppLaunch -> StringRes.pin_reason_app_launch
                    is ProfileCreate -> StringRes.pin_reason_profile_create
                    is ProfileEdit -> StringRes.pin_reason_profile_edit
                    is ProfileDelete -> StringRes.pin_reason_profile_delete
                    is Settings -> StringRes.pin_reason_settings
                    is Logout -> StringRes.pin_reason_logout
                    is ProfileSwitch -> StringRes.pin_reason_profile_switch
                },
            )
        }

        object Purchase2 : PinCheckReason()
        object ContentPlay : PinCheckReason()
        object ContentOpen : PinCheckReason()
        object AppLaunch : PinCheckReason()
        class ProfileSwitch(val profileToSet: ProfileItem) : PinCheckReason()
        object ProfileCreate : PinCheckReason()
        class ProfileEdit(private val profileToEdit: ProfileItem) : PinCheckReason()
        object ProfileDelete : PinCheckReason()
        object Logout : PinCheckReason()
        object Settings : PinCheckReason()
    }
}
