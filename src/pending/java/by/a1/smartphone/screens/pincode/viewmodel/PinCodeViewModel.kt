/*
 * Limits for pin and password input, and the wrong-pin error code.
 */
package by.a1.smartphone.screens.pincode.viewmodel

import android.content.res.Resources
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.AuthRepository
import by.a1.common.api.auth.AuthUtils
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.configs.ConfigRepository
import by.a1.common.users.UserRepository
import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.common.users.security.PinManager
import by.a1.smartphone.screens.pincode.data.PinCodeKeyboardItem
import by.a1.smartphone.screens.pincode.data.PinCodeStep
import by.a1.smartphone.screens.pincode.data.PinCodeTarget
import by.a1.smartphone.screens.pincode.data.createPinCodeKeyboard
import by.a1.smartphone.screens.pincode.data.handlePinCodeKey
import by.a1.smartphone.screens.pincode.data.isVisibilityToggle
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeDigitKey
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeKey
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeUtilityKey
import by.a1.smartphone.screens.pincode.data.state.PinCodePageState
import by.a1.smartphone.screens.pincode.data.togglePinCodeTextVisibility
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.ktp.KTP
import java.util.concurrent.TimeUnit

private const val PIN_CODE_SIZE = 4

private const val PASSWORD_MAX_LENGTH = 12

private const val ERROR_WRONG_PIN = Int.MIN_VALUE

/*
 * Runs a multi-step PIN-code screen. Keyboard taps build either a 4-digit PIN or a password of up
 * to 12 characters inside uiState, and each finished entry is routed by the current PinCodeStep
 * and by the PinCodeTarget the screen was opened with. Every step change goes through setStep,
 * which rebuilds all page texts and empties the input. Backend calls run on Dispatchers.IO inside
 * viewModelScope; success emits eventCompleted or moves to another step, and failure becomes
 * errorMessage. A one-minute countdown for resending the password by SMS lives in smsTimerJob and
 * is cancelled on every other step and in onCleared.
 */
/**
 * resultCode is only compared with the two parental-control codes to pick the toolbar title.
 * defaultTitle replaces the title and toolbar title for the VALIDATE target when it is non-null.
 */
class PinCodeViewModel(
    private val target: PinCodeTarget,
    val resultCode: String?,
    private val defaultTitle: String?,
) : ViewModel() {
    /**
     * Each lazy dependency is resolved from this subscope on first use. resources is already
     * needed during construction, because init reaches setStep and its title lookups.
     */
    private val scope = KTP.openRootScope().openSubScope(PinCodeViewModel::class.java)
    private val userRepository: UserRepository by lazy { scope.getInstance(UserRepository::class.java, null) }
    private val authRepository: AuthRepository by lazy { scope.getInstance(AuthRepository::class.java, null) }
    private val configRepository: ConfigRepository by lazy { scope.getInstance(ConfigRepository::class.java, null) }
    private val resources: Resources by lazy { scope.getInstance(Resources::class.java, null) }
    private val pinManager: PinManager by lazy { scope.getInstance(PinManager::class.java, null) }

    /**
     * Holds the whole page. Every change replaces the value with a copy, so each update reads the
     * current uiState.value and writes back a modified one.
     */
    val uiState = stateFlow(PinCodePageState())
    /**
     * One-shot signal that the flow finished: a PIN was verified, created or updated, or the
     * password was verified for DELETE.
     */
    val eventCompleted = eventFlow<Unit>()
    val eventBack = eventFlow<Unit>()
    /**
     * True only while a password or PIN request is in flight; each submit sets it back to false
     * before handling the result.
     */
    val loading = stateFlow(false)

    /**
     * Read from the auth config only to fill the description text on the password step.
     */
    private val passwordMinLength by lazy { configRepository.authConfig.passwordMinLength }
    /**
     * Current PIN, kept after a successful check in the UPDATE flow and later passed with the new
     * PIN to updatePinViaBackend.
     */
    private var oldPinCode: String = ""
    /**
     * First entry of a new PIN; the CONFIRM_CREATE_PIN step compares the second entry against it.
     */
    private var lastPinCode: String = ""
    /**
     * Stays empty until a password is verified for UPDATE or VALIDATE. It is then passed to
     * updatePin and deleteProfile.
     */
    private var passwordForPinUpdate: String = ""
    /**
     * Each flag is true while its own request runs, so repeated taps do not launch a second
     * request of that kind.
     */
    private var isPasswordSubmitting = false
    private var isPinSubmitting = false
    private var smsTimerJob: Job? = null

    init {
        initialize()
    }

    /**
     * Returns true when the back press was handled here, which only happens on the password step:
     * it returns to current-PIN entry. In every other case eventBack is emitted and false is
     * returned.
     */
    fun previousStepOrBack(): Boolean {
        return when (uiState.value.step) {
            PinCodeStep.ENTER_ACCOUNT_PASSWORD -> {
                setStep(PinCodeStep.ENTER_CURRENT_PIN)
                true
            }

            else -> {
                viewModelScope.launch { eventBack.emit(Unit) }
                false
            }
        }
    }

    /**
     * Switching to the password step is only allowed from current-PIN entry; on other steps the
     * call does nothing.
     */
    fun forgotPin() {
        if (uiState.value.step == PinCodeStep.ENTER_CURRENT_PIN) {
            setStep(PinCodeStep.ENTER_ACCOUNT_PASSWORD)
        }
    }

    /**
     * The visibility toggle only flips isTextVisible and leaves the typed input untouched.
     */
    fun onKeyboardKeyClick(key: CommonPinCodeKey) {
        if (key.isVisibilityToggle()) {
            uiState.value = uiState.value.copy(
                isTextVisible = togglePinCodeTextVisibility(uiState.value.isTextVisible),
            )
            return
        }

        // While an error is shown, source is empty. The next key therefore starts a fresh entry
        // instead of editing the rejected one, and that same copy clears the error.
        val state = uiState.value
        if (state.isPasswordInput) {
            val source = state.password.takeIf { state.errorMessage.isNullOrBlank() }.orEmpty()
            uiState.value = state.copy(
                password = source.handlePinCodeKey(key, 12),
                errorMessage = null,
            )
            return
        }

        val source = state.pinCode.takeIf { state.errorMessage.isNullOrBlank() }.orEmpty()
        val newPinCode = source.handlePinCodeKey(key, 4)
        uiState.value = state.copy(pinCode = newPinCode, errorMessage = null)

        // The fourth digit submits at once with no confirm key. For example, "123" plus the key 7
        // gives "1237", which goes to onPinCompleted.
        if (newPinCode.length == 4) {
            onPinCompleted(newPinCode)
        }
    }

    /**
     * Clears only the field the current step uses, together with any error.
     */
    fun clearInput() {
        val state = uiState.value
        uiState.value = if (state.isPasswordInput) {
            state.copy(password = "", errorMessage = null)
        } else {
            state.copy(pinCode = "", errorMessage = null)
        }
    }

    /**
     * Returns false if the password is shorter than 4 characters (and sets an error) or if a check
     * is already running. True only means a request was launched, not that it succeeded.
     */
    fun trySubmitPassword(): Boolean {
        val password = uiState.value.password
        if (password.length < 4) {
            uiState.value = uiState.value.copy(
                errorMessage = resources.getString(R.string.password_should_be_at_least_4_symbols),
            )
            return false
        }
        if (isPasswordSubmitting) return false

        viewModelScope.launch {
            isPasswordSubmitting = true
            loading.value = true
            uiState.value = uiState.value.copy(errorMessage = null)

            // The login comes from userRepository with formatting removed. runCatching turns any
            // thrown exception, including a missing login, into a failed Result.
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    authRepository.verifyPassword(
                        AuthUtils.removeFormattingIfNeeded(userRepository.getCurrentAccountLoginOrThrow()),
                        password,
                    )
                }
            }

            // Both flags are reset before the result is handled, so a failure leaves the screen
            // ready for another attempt.
            isPasswordSubmitting = false
            loading.value = false

            result.onSuccess {
                // A verified password for UPDATE or VALIDATE leads to creating a new PIN and keeps
                // the password for the later backend call. DELETE finishes right away, and CREATE
                // and UNDEFINED stay on the current step.
                when (target) {
                    PinCodeTarget.PIN_CODE_TARGET_CREATE -> Unit

                    PinCodeTarget.PIN_CODE_TARGET_UPDATE,
                    PinCodeTarget.PIN_CODE_TARGET_VALIDATE,
                    -> {
                        passwordForPinUpdate = password
                        setStep(PinCodeStep.CREATE_PIN)
                    }

                    PinCodeTarget.PIN_CODE_TARGET_DELETE -> eventCompleted.emit(Unit)
                    PinCodeTarget.UNDEFINED -> Unit
                }
            }.onFailure { error ->
                uiState.value = uiState.value.copy(
                    password = password,
                    errorMessage = error.toPinCodeErrorMessage(
                        resources = ApplicationBase.instance.resources,
                    ),
                )
            }
        }

        return true
    }

    fun sendPasswordBySms() {
        // Ignored outside the password step and while a countdown is running; a non-null
        // smsTimerValue means one is active.
        if (uiState.value.step != PinCodeStep.ENTER_ACCOUNT_PASSWORD || uiState.value.smsTimerValue != null) {
            return
        }

        // The countdown starts before the login is checked, so a blank login shows the countdown
        // but sends no request.
        startSmsTimer()
        val accountLogin = currentAccountLogin()
        if (accountLogin.isBlank()) return

        viewModelScope.launch {
            // Only failures change the state. On success the cleared password and the SMS hint set
            // by startSmsTimer stay in place.
            runCatching {
                withContext(Dispatchers.IO) {
                    authRepository.sendPassword(AuthUtils.removeFormattingIfNeeded(accountLogin))
                }
            }
                .onFailure { error ->
                    uiState.value = uiState.value.copy(
                        errorMessage = error.toPinCodeErrorMessage(
                            resources = ApplicationBase.instance.resources,
                        ),
                    )
                }
        }
    }

    /**
     * CREATE starts straight at new-PIN entry; every other target first asks for the current PIN.
     * The target is passed in explicitly because the state does not hold it yet.
     */
    private fun initialize() {
        val initialStep = when (target) {
            PinCodeTarget.PIN_CODE_TARGET_CREATE -> PinCodeStep.CREATE_PIN
            PinCodeTarget.PIN_CODE_TARGET_UPDATE,
            PinCodeTarget.PIN_CODE_TARGET_VALIDATE,
            PinCodeTarget.PIN_CODE_TARGET_DELETE,
            PinCodeTarget.UNDEFINED,
            -> PinCodeStep.ENTER_CURRENT_PIN
        }
        setStep(initialStep, target)
    }

    /**
     * Called only when the input reaches 4 digits. Other steps ignore a complete PIN.
     */
    private fun onPinCompleted(pinCode: String) {
        when (uiState.value.step) {
            PinCodeStep.CREATE_PIN -> {
                // setStep clears pinCode, so the confirm step starts from an empty field while
                // lastPinCode keeps the first entry.
                lastPinCode = pinCode
                setStep(PinCodeStep.CONFIRM_CREATE_PIN)
            }

            PinCodeStep.CONFIRM_CREATE_PIN -> {
                // On a mismatch the step stays CONFIRM_CREATE_PIN and lastPinCode is kept. For
                // example, creating 1234 and then confirming 1243 shows the error, and the next
                // entry is compared with 1234 again.
                if (pinCode != lastPinCode) {
                    uiState.value = uiState.value.copy(
                        errorMessage = resources.getString(R.string.wrong_pin_code_confirmation),
                    )
                    return
                }

                submitConfirmedPin(pinCode)
            }

            PinCodeStep.ENTER_CURRENT_PIN -> submitCurrentPin(pinCode)
            else -> Unit
        }
    }

    /**
     * Checks the current PIN in a way that depends on the target. CREATE checks it locally with
     * pinManager.verifyPin, UNDEFINED always succeeds, and the other targets check it on the
     * backend.
     */
    private fun submitCurrentPin(pinCode: String) {
        if (isPinSubmitting) return

        viewModelScope.launch {
            isPinSubmitting = true
            loading.value = true

            val result: Result<Unit> = withContext(Dispatchers.IO) {
                when (target) {
                    PinCodeTarget.PIN_CODE_TARGET_UPDATE ->
                        runCatching {
                            pinManager.verifyPinViaBackend(
                                UserInfo.isAccountVerified,
                                AuthUtils.removeFormattingIfNeeded(userRepository.getCurrentAccountLoginOrThrow()),
                                pinCode,
                            )
                        }

                    PinCodeTarget.PIN_CODE_TARGET_DELETE ->
                        runCatching {
                            // For DELETE, the profile is deleted only when the account is
                            // verified, and this happens before the PIN check runs. Any exception
                            // from either call becomes the failed Result.
                            if (UserInfo.isAccountVerified) {
                                userRepository.deleteProfile(pinCode, passwordForPinUpdate)
                            }
                            pinManager.verifyPinViaBackend(
                                UserInfo.isAccountVerified,
                                AuthUtils.removeFormattingIfNeeded(userRepository.getCurrentAccountLoginOrThrow()),
                                pinCode,
                            )
                        }

                    PinCodeTarget.PIN_CODE_TARGET_CREATE ->
                        runCatching { pinManager.verifyPin(pinCode) }

                    PinCodeTarget.PIN_CODE_TARGET_VALIDATE ->
                        runCatching {
                            pinManager.verifyPinViaBackend(
                                UserInfo.isAccountVerified,
                                AuthUtils.removeFormattingIfNeeded(userRepository.getCurrentAccountLoginOrThrow()),
                                pinCode,
                            )
                        }

                    PinCodeTarget.UNDEFINED -> Result.success(Unit)
                }
            }

            isPinSubmitting = false
            loading.value = false

            result.onSuccess {
                when (target) {
                    // UPDATE keeps the verified PIN and moves on to new-PIN entry. The confirmed
                    // new PIN then reaches submitConfirmedPin together with oldPinCode.
                    PinCodeTarget.PIN_CODE_TARGET_UPDATE -> {
                        oldPinCode = pinCode
                        setStep(PinCodeStep.CREATE_PIN)
                    }

                    PinCodeTarget.PIN_CODE_TARGET_VALIDATE,
                    PinCodeTarget.PIN_CODE_TARGET_DELETE,
                    -> eventCompleted.emit(Unit)

                    PinCodeTarget.PIN_CODE_TARGET_CREATE -> Unit
                    PinCodeTarget.UNDEFINED -> Unit
                }
            }.onFailure { error ->
                uiState.value = uiState.value.copy(
                    errorMessage = error.toPinCodeErrorMessage(
                        resources = ApplicationBase.instance.resources,
                    ) { apiError ->
                        resources.getString(
                            if (apiError.status == Int.MIN_VALUE) {
                                R.string.wrong_pin_code
                            } else {
                                R.string.pin_code_verification_error
                            },
                        )
                    },
                )
            }
        }
    }

    /**
     * Runs after the second PIN entry matched the first; what it stores depends on the target.
     */
    private fun submitConfirmedPin(pinCode: String) {
        if (isPinSubmitting) return

        viewModelScope.launch {
            isPinSubmitting = true
            loading.value = true

            val result: Result<Unit> = withContext(Dispatchers.IO) {
                when (target) {
                    PinCodeTarget.PIN_CODE_TARGET_CREATE ->
                        runCatching { pinManager.createPin(pinCode) }

                    PinCodeTarget.PIN_CODE_TARGET_UPDATE ->
                        runCatching {
                            if (passwordForPinUpdate.isNotEmpty()) {
                                userRepository.updatePin(passwordForPinUpdate, pinCode)
                            } else {
                                pinManager.updatePinViaBackend(oldPinCode, pinCode)
                            }
                        }

                    PinCodeTarget.PIN_CODE_TARGET_VALIDATE ->
                        runCatching {
                            // VALIDATE sends the new PIN only when both account flags are set.
                            // Otherwise the block does nothing, succeeds, and the flow still
                            // completes.
                            if (UserInfo.isIPTVProfileActivated && UserInfo.isAccountVerified) {
                                userRepository.updatePin(passwordForPinUpdate, pinCode)
                            }
                        }

                    PinCodeTarget.PIN_CODE_TARGET_DELETE,
                    PinCodeTarget.UNDEFINED,
                    -> Result.success(Unit)
                }
            }

            isPinSubmitting = false
            loading.value = false

            result.onSuccess {
                // Only a newly created PIN is marked as verified in pinManager before completion
                // is signalled.
                if (target == PinCodeTarget.PIN_CODE_TARGET_CREATE) {
                    pinManager.pinVerified()
                }
                eventCompleted.emit(Unit)
            }.onFailure { error ->
                uiState.value = uiState.value.copy(
                    errorMessage = error.toPinCodeErrorMessage(
                        resources = ApplicationBase.instance.resources,
                    ),
                )
            }
        }
    }

    /**
     * By default the target already stored in the state is kept, so only initialize passes one in.
     */
    private fun setStep(step: PinCodeStep, target: PinCodeTarget = uiState.value.pinCodeTarget) {
        // The countdown runs only on the password step. Leaving that step cancels it, and
        // smsTimerValue is then written as null below.
        if (step != PinCodeStep.ENTER_ACCOUNT_PASSWORD) {
            stopSmsTimer()
        }

        val profile = UserInfo.profile
        val account = UserInfo.account
        val avatarUrl = profile?.avatar?.image?.imageUrl

        // Rebuilding all fields makes every step start with empty input, no error, and titles and
        // limits that fit the step.
        uiState.value = uiState.value.copy(
            isFlowActive = true,
            pinCodeTarget = target,
            step = step,
            title = title(step, target),
            toolbarTitle = toolBarTitle(step, target),
            pinCode = "",
            password = "",
            maxLength = if (step.isPasswordInput()) 12 else 4,
            errorMessage = null,
            isPasswordInput = step.isPasswordInput(),
            passwordHint =
                if (step.isPasswordInput()) resources.getString(R.string.mobile_new_pin_code_enter_password_hint) else "",
            smsTimerValue = if (step == PinCodeStep.ENTER_ACCOUNT_PASSWORD) uiState.value.smsTimerValue else null,
            bottomButtonText = bottomButtonText(step),
            avatarUrl = avatarUrl.orEmpty(),
            menuTitle = getAccountMenuTitle(profile = profile, account = account),
            description = description(step),
        )
    }

    /**
     * Password input uses a fixed 12-key layout: digits 1 to 9, then clear, 0 and Confirm. Split
     * into KEYBOARD_COLUMNS of 3, that gives 4 rows. isTextVisible only affects the PIN keyboard.
     */
    fun createKeyboardRows(isPasswordInput: Boolean, isTextVisible: Boolean): List<List<PinCodeKeyboardItem>> {
        val items = if (isPasswordInput) {
            listOf(
                PinCodeKeyboardItem.Key(CommonPinCodeDigitKey.One),
                PinCodeKeyboardItem.Key(CommonPinCodeDigitKey.Two),
                PinCodeKeyboardItem.Key(CommonPinCodeDigitKey.Three),
                PinCodeKeyboardItem.Key(CommonPinCodeDigitKey.Four),
                PinCodeKeyboardItem.Key(CommonPinCodeDigitKey.Five),
                PinCodeKeyboardItem.Key(CommonPinCodeDigitKey.Six),
                PinCodeKeyboardItem.Key(CommonPinCodeDigitKey.Seven),
                PinCodeKeyboardItem.Key(CommonPinCodeDigitKey.Eight),
                PinCodeKeyboardItem.Key(CommonPinCodeDigitKey.Nine),
                PinCodeKeyboardItem.Key(CommonPinCodeUtilityKey.ClearOneSymbol),
                PinCodeKeyboardItem.Key(CommonPinCodeDigitKey.Zero),
                PinCodeKeyboardItem.Confirm,
            )
        } else {
            createPinCodeKeyboard(isTextVisible).map(PinCodeKeyboardItem::Key)
        }

        return items.chunked(KEYBOARD_COLUMNS)
    }

    /**
     * Uses the first non-empty value among the profile name, the formatted account username and
     * the IPTV login. If all of them are empty, the title is empty.
     */
    private fun getAccountMenuTitle(profile: ProfileItem?, account: AccountItem?): String {
        val title = profile?.nameOrUsername.orEmpty().ifEmpty {
            account?.username?.takeIf { it.isNotBlank() }?.formattedPhoneNumber().orEmpty()
        }.ifEmpty {
            account?.iptvLogin.orEmpty()
        }

        return title
    }

    /**
     * Rewrites every run of 12 digits, with an optional leading plus, into grouped form; text that
     * does not match is left unchanged. For example, "123456789012" becomes "+ 123 (45)
     * 678-90-12".
     */
    private fun String.formattedPhoneNumber(): String {
        return replace(
            Regex("\\+?(\\d{3})(\\d{2})(\\d{3})(\\d{2})(\\d{2})"),
            "+ $1 ($2) $3-$4-$5",
        )
    }

    /**
     * The checks are ordered and the first match wins: any create step, then the parental-control
     * result codes, then UPDATE, DELETE and VALIDATE. Anything left over falls back to the generic
     * enter-PIN title.
     */
    private fun toolBarTitle(step: PinCodeStep, target: PinCodeTarget): String {
        val createFlowTitle = resources.getString(R.string.mobile_new_pin_code_create_toolbar_title)
        if (
            target == PinCodeTarget.PIN_CODE_TARGET_CREATE ||
            step == PinCodeStep.CREATE_PIN ||
            step == PinCodeStep.CONFIRM_CREATE_PIN
        ) {
            return createFlowTitle
        }
        if (isParentControlFlow()) {
            return resources.getString(R.string.parental_control)
        }
        if (target == PinCodeTarget.PIN_CODE_TARGET_UPDATE) {
            return resources.getString(R.string.mobile_new_pin_code_change_toolbar_title)
        }
        if (target == PinCodeTarget.PIN_CODE_TARGET_DELETE) {
            return resources.getString(R.string.mobile_new_pin_code_delete_toolbar_title)
        }
        if (target == PinCodeTarget.PIN_CODE_TARGET_VALIDATE) {
           return defaultTitle ?: resources.getString(R.string.enter_pin_code)
        }
        return resources.getString(R.string.enter_pin_code)
    }

    private fun isParentControlFlow(): Boolean {
        return resultCode == CODE_SET_PARENTAL_CONTROL || resultCode == CODE_REMOVE_PARENTAL_CONTROL
    }

    /**
     * The password, create and confirm steps have fixed titles. Only the current-PIN step depends
     * on the target.
     */
    private fun title(step: PinCodeStep, target: PinCodeTarget): String {
        return when (step) {
            PinCodeStep.ENTER_ACCOUNT_PASSWORD ->
                resources.getString(R.string.mobile_new_pin_code_password_description)

            PinCodeStep.CREATE_PIN ->
                resources.getString(R.string.mobile_new_pin_code_create_title)

            PinCodeStep.CONFIRM_CREATE_PIN ->
                resources.getString(R.string.mobile_new_pin_code_confirm_title)

            else -> when (target) {
                PinCodeTarget.PIN_CODE_TARGET_CREATE ->
                    resources.getString(R.string.mobile_new_pin_code_create_title)

                PinCodeTarget.PIN_CODE_TARGET_UPDATE ->
                    resources.getString(R.string.mobile_new_pin_code_change_title)

                PinCodeTarget.PIN_CODE_TARGET_VALIDATE ->
                    defaultTitle ?: resources.getString(R.string.mobile_new_pin_code_change_title)

                PinCodeTarget.PIN_CODE_TARGET_DELETE ->
                    resources.getString(R.string.mobile_new_pin_code_change_title)

                PinCodeTarget.UNDEFINED ->
                    resources.getString(R.string.mobile_new_pin_code_change_title)
            }
        }
    }

    /**
     * The password step shows the remaining seconds while a countdown runs and otherwise offers
     * the SMS resend. Current-PIN entry shows the forgot-PIN action, and other steps show no
     * button.
     */
    private fun bottomButtonText(step: PinCodeStep): String? {
        return when (step) {
            PinCodeStep.ENTER_ACCOUNT_PASSWORD ->
                uiState.value.smsTimerValue?.let { seconds ->
                    resources.getString(R.string.resend_security_code_after, seconds)
                } ?: resources.getString(R.string.get_password_by_sms)

            PinCodeStep.ENTER_CURRENT_PIN ->
                resources.getString(R.string.forgot_pin_code)

            else -> null
        }
    }

    /**
     * Cancels any earlier countdown. It clears the password and sets the SMS hint, then shows 60
     * immediately so the button changes without waiting for the first tick.
     */
    private fun startSmsTimer() {
        smsTimerJob?.cancel()
        uiState.value = uiState.value.copy(
            password = "",
            passwordHint = resources.getString(R.string.mobile_new_pin_code_enter_password_hint_with_sms),
            errorMessage = null,
        )
        updateSmsTimer(PASSWORD_RESEND_INITIAL_SECONDS)

        smsTimerJob = viewModelScope.launch {
            // The deadline uses elapsedRealtime, so the displayed seconds follow real elapsed time
            // even when a delay resumes late.
            val finishAtMs = SystemClock.elapsedRealtime() + PASSWORD_RESEND_INTERVAL_MS

            while (true) {
                delay(COUNTDOWN_INTERVAL_MS.toDuration(DurationUnit.MILLISECONDS))
                val remainingMs = finishAtMs - SystemClock.elapsedRealtime()
                if (remainingMs <= 0L) break
                // The conversion truncates. For example, 59,400 ms remaining shows 59, and a last
                // tick with 400 ms remaining shows 0 before the loop ends.
                updateSmsTimer(TimeUnit.MILLISECONDS.toSeconds(remainingMs).toInt())
            }

            smsTimerJob = null
            uiState.value = uiState.value.copy(
                smsTimerValue = null,
                bottomButtonText = if (uiState.value.step == PinCodeStep.ENTER_ACCOUNT_PASSWORD) {
                    resources.getString(R.string.get_password_by_sms)
                } else {
                    uiState.value.bottomButtonText
                },
            )
        }
    }

    /**
     * Updates the number and its button text together so the two always agree.
     */
    private fun updateSmsTimer(seconds: Int) {
        uiState.value = uiState.value.copy(
            smsTimerValue = seconds,
            bottomButtonText = resources.getString(R.string.resend_security_code_after, seconds),
        )
    }

    /**
     * Only cancels the job. setStep is what clears smsTimerValue when it moves to another step.
     */
    private fun stopSmsTimer() {
        smsTimerJob?.cancel()
        smsTimerJob = null
    }

    /**
     * Uses the same fallback order as the menu title, but returns the raw username without phone
     * formatting, because the login is sent to the backend.
     */
    private fun currentAccountLogin(): String {
        val profile = UserInfo.profile
        return profile?.username.orEmpty().ifEmpty {
            UserInfo.account?.username.orEmpty()
        }.ifEmpty {
            UserInfo.account?.iptvLogin.orEmpty()
        }
    }

    /**
     * The password step shows the minimum length from the config; every other step shows the
     * default text.
     */
    private fun description(step: PinCodeStep): String {
        return when (step) {
            PinCodeStep.ENTER_ACCOUNT_PASSWORD -> {
                resources.getString(R.string.password_with_n_symbols, passwordMinLength)
            }

            else -> {
                resources.getString(R.string.mobile_new_pin_code_default_bottom_text)
            }
        }
    }

    private fun PinCodeStep.isPasswordInput(): Boolean =
        this == PinCodeStep.ENTER_ACCOUNT_PASSWORD

    // Maps a request failure to a user-visible message; apiErrorMessage may supply the text for an ApiError first.
    private inline fun Throwable.toPinCodeErrorMessage(
        resources: Resources,
        apiErrorMessage: (ApiError) -> String? = { null },
    ): String {
        // ApiError checks run in order and the first match wins. For example, a 429 status wins
        // over an invalid_password error. An ApiError that matches nothing shows the unknown-error
        // text with its status appended, such as "(http 500)".
        return when (this) {
            is ApiError -> apiErrorMessage(this) ?: run {
                val messageId = when {
                    hasStatus(429) -> R.string.too_many_tries
                    hasError("invalid_code") || hasError("invalid_confirmation_code") ->
                        R.string.invalid_confirmation_code
                    hasError("invalid_credentials") || hasError("invalid_username") ->
                        R.string.invalid_username_or_password_error
                    hasError("unsupported_number") -> R.string.unsupported_phone_number_error
                    hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                    hasError("invalid_password") -> R.string.invalid_password_error
                    hasError("not_confirmed") -> R.string.user_not_confirmed
                    hasError("invalid_api_parameter") || hasError("invalid_param") ->
                        R.string.invalid_api_parameter_message
                    hasError("service_unavailable_in_country") ||
                        hasError("restricted_by_geo") ||
                        hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                    hasStatus(401) ||
                        hasError("invalid_access_token") ||
                        hasError("user_authentication_required") -> R.string.authorization_required
                    hasError("invalid_device_token") || hasError("device_authentication_required") ->
                        R.string.unknown_device
                    hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                    hasError("cannot_delete_self") || hasError("cannot_delete_account_creator") ->
                        R.string.cannot_delete_self_profile
                    hasStatus(404) -> R.string.not_found
                    else -> null
                }
                if (messageId == null) {
                    "${resources.getString(R.string.unknown_server_error)} (http $status)"
                } else {
                    resources.getString(messageId)
                }
            }

            is OfflineError -> resources.getString(R.string.no_internet_connection)
            else -> resources.getString(R.string.unknown_server_error)
        }
    }

    /**
     * Cancels the countdown and drops the job reference before the ViewModel is cleared.
     */
    override fun onCleared() {
        stopSmsTimer()
        super.onCleared()
    }

    private companion object {
        /**
         * Sets the keyboard width; createKeyboardRows cuts the key list into rows of this size.
         */
        private const val KEYBOARD_COLUMNS = 3
        private const val MIN_PASSWORD_LENGTH_FOR_SUBMIT = 4
        /**
         * Matches the one-minute PASSWORD_RESEND_INTERVAL_MS, so the first value shown agrees with
         * the deadline the loop counts down to.
         */
        private const val PASSWORD_RESEND_INITIAL_SECONDS = 60
        private val PASSWORD_RESEND_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1)
        private val COUNTDOWN_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1)
        /**
         * isParentControlFlow compares resultCode with these two strings to choose the
         * parental-control toolbar title.
         */
        private const val CODE_SET_PARENTAL_CONTROL = "CODE_SET_PARENTAL_CONTROL"
        private const val CODE_REMOVE_PARENTAL_CONTROL = "CODE_REMOVE_PARENTAL_CONTROL"
    }
}
