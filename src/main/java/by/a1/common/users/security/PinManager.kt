/*
 * Decides whether an action must be guarded by a PIN, based on the current account, the active
 * profile and how recently the PIN was last entered. A single timestamp state flow holds the last
 * successful verification and drives both the synchronous checks and the reactive flows. Callers
 * set it through markPinVerified after the user enters the PIN. Any emission of the profile flow
 * clears it, so a profile switch starts with no recent verification.
 */
package by.a1.common.users.security

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.coroutines.AppCoroutineScopes
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
@Suppress("MemberVisibilityCanBePrivate")
class PinManager(
    private val userUseCase: UserUseCase,
    private val accountUseCase: AccountUseCase,
    appCoroutineScopes: AppCoroutineScopes,
) {
    /**
     * Epoch milliseconds of the last successful PIN entry; 0 means not verified.
     */
    private var lastVerificationTime: MutableStateFlow<Long> = createStateFlow(0L)
    /**
     * Length in milliseconds of the grace window after a verification.
     */
    private var verificationTimeout = 500L

    /**
     * Inclusive check: verified at t=1000 with a 500 ms window stays true up to and including
     * t=1500.
     */
    val isPinVerifiedRecently get() = lastVerificationTime.value + verificationTimeout >= System.currentTimeMillis()

    init {
        // Runs for the whole application scope, so every later profile emission zeroes the
        // timestamp.
        appCoroutineScopes.applicationScope.launch {
            userUseCase.getProfileFlow().collect {
                resetPinVerification()
            }
        }
    }

    /**
     * Reads the account and profile synchronously at call time; a missing account makes every
     * reason return false.
     */
    fun isPinCheckRequired(reason: PinCheckReason): Boolean {
        val account = accountUseCase.getCurrentAccount()
        val profile = userUseCase.getCurrentProfile()

        // For ChangeProfile, a null ageRestriction counts as Int.MAX_VALUE. A current ordinal of 1
        // and a target ordinal of 3 satisfy the comparison, but a current profile with no
        // restriction never has the smaller value.
        return when (reason) {
            // Applies when PIN is enabled and either the active profile is a kid profile or
            // parental control is on.
            PinCheckReason.AgeRestrictionForKid ->
                !isPinVerifiedRecently && account != null && account.pinEnabled &&
                    (profile?.isSetAsKid == true || account.parentalControlEnabled)

            // These reasons depend only on the account's PIN setting and the grace window.
            PinCheckReason.AdultContent,
            PinCheckReason.Purchase,
            is PinCheckReason.EditProfile,
            PinCheckReason.CreateProfile,
            PinCheckReason.DeleteProfile,
            PinCheckReason.RemoveDevice,
            PinCheckReason.PersonalDataEdit,
            PinCheckReason.Unsubscribe,
            PinCheckReason.DirectLogout
            -> !isPinVerifiedRecently && account?.pinEnabled == true

            // Switching away from a non-creator profile needs the PIN when it leads to a less restricted profile
            is PinCheckReason.ChangeProfile -> profile != null &&
                !profile.isAccountCreator &&
                account?.pinEnabled == true &&
                !isPinVerifiedRecently && (
                profile.isSetAsKid ||
                    (
                        !reason.profileToSet.isSetAsKid &&
                            (profile.ageRestriction?.ordinal ?: Int.MAX_VALUE) <
                            (reason.profileToSet.ageRestriction?.ordinal ?: Int.MAX_VALUE)
                        ) ||
                    (reason.profileToSet.isAccountCreator && !profile.isAdult)
                )
        }
    }

    /**
     * The emitted values are ignored; each emission re-runs isPinCheckRequired against current
     * state. Passing time alone does not trigger a recomputation.
     */
    fun observeIsPinCheckRequired(reason: PinCheckReason): Flow<Boolean> = combine(
        userUseCase.getProfileFlow(),
        accountUseCase.observeAccount(),
        lastVerificationTime
    ) { _, _, _ -> isPinCheckRequired(reason) }.distinctUntilChanged()

    /**
     * Uses the timed flow, so it turns back to true once the grace window runs out without any new
     * emission.
     */
    fun observeIsPinCheckRequiredForParentalControl(): Flow<Boolean> = combine(
        accountUseCase.observeAccount(),
        observeIsPinVerifiedRecently().map { !it }
    ) { account, isPinNotVerifiedRecently ->
        account != null &&
            account.pinEnabled &&
            account.parentalControlEnabled &&
            isPinNotVerifiedRecently
    }.distinctUntilChanged()

    @Suppress("MagicNumber")
    fun observeIsPinVerifiedRecently(): Flow<Boolean> {
        // flatMapLatest cancels a pending delay when a newer timestamp arrives, so a fresh
        // verification extends the window.
        return lastVerificationTime.flatMapLatest { lastVerified ->
            val timeToNextVerification = lastVerified + verificationTimeout - System.currentTimeMillis()
            flow {
                // After a reset the timestamp is 0, the difference is negative, and false is
                // emitted at once.
                if (timeToNextVerification <= 0) {
                    emit(false)
                } else {
                    emit(true)
                    // Sleeps for the rest of the window, then reports expiry.
                    delay(timeToNextVerification)
                    emit(false)
                }
            }
        }
    }

    fun markPinVerified() {
        lastVerificationTime.value = System.currentTimeMillis()
    }

    fun resetPinVerification() {
        lastVerificationTime.value = 0L
    }

    /**
     * ChangeProfile carries the target profile that the ChangeProfile branch compares against the
     * active one.
     */
    sealed class PinCheckReason {
        data object Purchase : PinCheckReason()
        data object AdultContent : PinCheckReason()
        data object AgeRestrictionForKid : PinCheckReason()
        class EditProfile(val profileToEdit: ProfileItem) : PinCheckReason()
        data object CreateProfile : PinCheckReason()
        data object DeleteProfile : PinCheckReason()
        class ChangeProfile(val profileToSet: ProfileItem) : PinCheckReason()
        data object RemoveDevice : PinCheckReason()
        data object PersonalDataEdit : PinCheckReason()
        data object Unsubscribe : PinCheckReason()
        data object DirectLogout : PinCheckReason()
    }
}
