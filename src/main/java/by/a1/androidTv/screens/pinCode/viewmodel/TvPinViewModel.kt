/*
 * Runs a TV PIN-code screen as a stack of steps, where the first step comes from the target and
 * `stepFlow` always shows the top of `stepHistory`. `goToStep` and `stepBack` push and pop steps.
 * When the flow runs off either end, they emit `nextStepEvents` or `previousStepEvents` for the
 * screen to react to. Typed input lives in state flows and is submitted through `trySubmitPin` or
 * `trySubmitPassword`. Each submit runs its use-case call on the IO dispatcher, toggles
 * `loadingFlow`, and then either advances a step or writes a localized message into an error flow.
 * Dependencies are pulled lazily from the toothpick scope on first access.
 */
package by.a1.androidTv.screens.pinCode.viewmodel

import android.content.res.Resources
import android.view.KeyEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.helper.manager.digitmanager.GlobalDigitMode
import by.a1.androidTv.newscreens.helper.manager.digitmanager.GlobalRemoteDigitDigitInputManager
import by.a1.common.security.pin.PinTarget
import by.a1.androidTv.screens.pinCode.data.Step
import by.a1.common.R
import by.a1.common.api.auth.AuthUtils
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.cleanarchitecture.domain.usecase.PasswordUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.PinUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.users.security.PinManager
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope

/**
 * The target picks the initial step, and the scope supplies every dependency on first use.
 */
class TvPinViewModel(
    target: PinTarget,
    pinRequester: String? = null,
    security: String? = null,
    scope: Scope
) : ViewModel() {

    /**
     * Key events and the digit mode both go through this manager: `keyEvents` and `digitMode` read
     * from it, and `dispatchKeyEvent` and `setDigitMode` write to it.
     */
    val digitManager: GlobalRemoteDigitDigitInputManager by lazy {
        scope.getInstance(GlobalRemoteDigitDigitInputManager::class.java, null)
    }
    private val passwordUseCase: PasswordUseCase by lazy { scope.getInstance(PasswordUseCase::class.java, null) }
    val pinUseCase: PinUseCase by lazy { scope.getInstance(PinUseCase::class.java, null) }
    private val accountUseCase: AccountUseCase by lazy { scope.getInstance(AccountUseCase::class.java, null) }
    private val configUseCase: ConfigUseCase by lazy { scope.getInstance(ConfigUseCase::class.java, null) }
    private val resources: Resources by lazy { scope.getInstance(Resources::class.java, null) }
    val pinManager: PinManager by lazy { scope.getInstance(PinManager::class.java, null) }

    /**
     * This is a getter, so it reads `digitManager.pinDigits` again on each access and never caches
     * it.
     */
    val keyEvents get() = digitManager.pinDigits

    val digitMode: GlobalDigitMode
        get() = digitManager.mode

    /**
     * Holds the step stack, which starts with one entry; for example, `TARGET_UPDATE` starts at
     * `VALIDATE_PIN_TO_UPDATE`. `stepBack` never pops the last entry, so `last()` always has a
     * value.
     */
    private val stepHistory: ArrayDeque<Step> = ArrayDeque<Step>().apply {
        addLast(
            when (target) {
                PinTarget.TARGET_CREATE -> Step.ENTER_PIN_TO_CREATE
                PinTarget.TARGET_UPDATE -> Step.VALIDATE_PIN_TO_UPDATE
                PinTarget.TARGET_DELETE -> Step.VALIDATE_PIN_TO_DELETE
                PinTarget.TARGET_VALIDATE -> Step.VALIDATE_PIN
            }
        )
    }

    /**
     * Mirrors `stepHistory.last()`, and `goToStep` and `stepBack` update both together.
     */
    private val stepFlow = createStateFlow(stepHistory.last())
    val loadingFlow = createStateFlow(false)

    val passwordFlow = createStateFlow("")
    val passwordErrorFlow = createStateFlow<String?>(null)
    /**
     * Read from the auth config once, on first use, and reused by both submit methods.
     */
    val passwordMinLength: Int by lazy {
        configUseCase.authConfig.loginForm.fieldsFormat.passwordMinLength
    }

    /**
     * `pinFlow` holds the digits currently typed. `newPinFlow` keeps the first entry so the repeat
     * step can compare against it. `oldPinFlow` keeps a validated current PIN for
     * `updatePinByCurrentPin`.
     */
    val pinFlow = createStateFlow("")
    val pinErrorFlow = createStateFlow<String?>(null)
    val oldPinFlow = createStateFlow("")
    val newPinFlow = createStateFlow("")

    val hasAccountFlow = createStateFlow(false)

    /**
     * Sets the flag to true whenever the observed account has a non-empty username, and false for
     * a null account or a blank name. The collection ends when `viewModelScope` is cancelled.
     */
    init {
        viewModelScope.launch {
            accountUseCase.observeAccount().collectLatest { account ->
                hasAccountFlow.value = !account?.username.isNullOrEmpty()
            }
        }
    }

    fun getStepFlow() = stepFlow

    fun dispatchKeyEvent(event: KeyEvent) {
        digitManager.handleKeyEvent(event)
    }

    fun setDigitMode(mode: GlobalDigitMode) {
        digitManager.mode = mode
    }

    /**
     * A null step means the flow is finished: `nextStepEvents` is emitted from a coroutine and the
     * method returns false. Otherwise `clearPinInputs` runs before the push, because it switches
     * on the step that is being left.
     */
    fun goToStep(step: Step?): Boolean {
        return when (step) {
            null -> {
                viewModelScope.launch { nextStepEvents.emit(Unit) }
                false
            }
            else -> {
                clearPinInputs()
                stepHistory.addLast(step)
                stepFlow.value = step
                true
            }
        }
    }

    /**
     * With only the initial step left, the stack is kept and `previousStepEvents` is emitted so
     * the screen can close. Otherwise `clearStepInputs` must run before `removeLast`, because it
     * inspects the step being left.
     */
    fun stepBack(): Boolean {
        return when (stepHistory.size) {
            0, 1 -> {
                viewModelScope.launch { previousStepEvents.emit(Unit) }
                false
            }
            else -> {
                clearStepInputs()
                stepHistory.removeLast()
                stepFlow.value = stepHistory.last()
                true
            }
        }
    }

    /**
     * Emitted through `goToStep(null)` after a successful delete by password, PIN validation, PIN
     * creation or PIN update.
     */
    val nextStepEvents = createSharedFlow<Unit>()

    val previousStepEvents = createSharedFlow<Unit>()

    /**
     * Both repeat steps share one title, and the `else` branch covers any other step value. Text
     * comes from the application's resources, not from the injected `Resources`.
     */
    fun getStepTitle(): String {
        val resId = when (stepFlow.value) {
            Step.VALIDATE_PIN -> R.string.enter_pin_code
            Step.ENTER_PIN_TO_CREATE -> R.string.create_pin_code
            Step.ENTER_PIN_TO_UPDATE -> R.string.enter_new_pin_code
            Step.REPEAT_PIN_TO_CREATE -> R.string.repeat_pin_code
            Step.REPEAT_PIN_TO_UPDATE -> R.string.repeat_pin_code
            Step.VALIDATE_PIN_TO_UPDATE -> R.string.enter_pin_code
            Step.VALIDATE_PIN_TO_DELETE -> R.string.enter_pin_code
            Step.ENTER_PASSWORD_TO_UPDATE -> R.string.enter_password_to_change_pin
            Step.ENTER_PASSWORD_TO_DELETE -> R.string.enter_password_to_delete_pin
            else -> R.string.enter_pin_code
        }
        return ApplicationBase.instance.getString(resId)
    }

    /**
     * Both `VALIDATE_PIN` and `VALIDATE_PIN_TO_UPDATE` lead to the update password step. Any other
     * step returns false and stays where it is.
     */
    fun requestPasswordStep(): Boolean {
        return when (stepFlow.value) {
            Step.VALIDATE_PIN_TO_UPDATE,
            Step.VALIDATE_PIN -> goToStep(Step.ENTER_PASSWORD_TO_UPDATE)
            Step.VALIDATE_PIN_TO_DELETE -> goToStep(Step.ENTER_PASSWORD_TO_DELETE)
            else -> false
        }
    }

    /**
     * Returns false synchronously for a short password or a non-password step. Returning true only
     * means a request was launched; its outcome arrives later as a step change or in
     * `passwordErrorFlow`. For example, with a minimum of 6, "abc" sets the length error and
     * returns false.
     */
    fun trySubmitPassword(): Boolean {
        val password = passwordFlow.value
        if (password.length < passwordMinLength) {
            passwordErrorFlow.value = AuthUtils.getPasswordLengthError(passwordMinLength)
            return false
        }

        // Both flags are captured before the launch, so the coroutine's branches do not depend on
        // the step still being current when the call returns.
        val isUpdate = stepFlow.value == Step.ENTER_PASSWORD_TO_UPDATE
        val isDelete = stepFlow.value == Step.ENTER_PASSWORD_TO_DELETE

        if (!isUpdate && !isDelete) return false

        viewModelScope.launch {
            passwordErrorFlow.value = null
            loadingFlow.value = true

            // `runCatching` turns any exception from the IO call into a failed `Result`, which is
            // handled below instead of being thrown.
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    when {
                        isUpdate -> passwordUseCase.changePassword(password, password)
                        isDelete -> pinUseCase.deletePinByPassword(password)
                        else -> throw IllegalStateException()
                    }
                }
            }

            // Reset before branching, so the loading state clears on both success and failure.
            loadingFlow.value = false

            if (result.isSuccess) {
                when {
                    // Update goes on to entering a new PIN, and `passwordFlow` is kept so
                    // `trySubmitPin` can pass it to `updatePinByPassword`. Delete passes null,
                    // which ends the flow.
                    isUpdate -> goToStep(Step.ENTER_PIN_TO_UPDATE)
                    isDelete -> goToStep(null)
                }
            }

            // Checks run in order and the first match wins, so an `ApiError` with status 429 shows
            // `too_many_requests` whatever its error code. An unmatched `ApiError`, for example
            // status 500, shows the generic text followed by " (http 500)".
            result.exceptionOrNull()?.let { error ->
                val resources = ApplicationBase.instance.resources
                passwordErrorFlow.value = when (error) {
                    is ApiError -> {
                        val messageRes = when {
                            error.hasStatus(429) -> R.string.too_many_requests
                            error.hasError("invalid_code") -> R.string.invalid_code
                            error.hasError("invalid_confirmation_code") -> R.string.invalid_code
                            error.hasError("invalid_credentials") -> R.string.invalid_credentials
                            error.hasError("invalid_username") -> R.string.invalid_credentials
                            error.hasError("username_already_in_use") -> R.string.username_already_in_use
                            error.hasError("invalid_password") -> R.string.invalid_password
                            error.hasError("not_confirmed") -> R.string.account_not_confirmed
                            error.hasError("invalid_api_parameter") -> R.string.invalid_parameter
                            error.hasError("invalid_param") -> R.string.invalid_parameter
                            error.hasError("service_unavailable_in_country") -> R.string.unavailable_in_region
                            error.hasError("restricted_by_geo") -> R.string.unavailable_in_region
                            error.hasError("restricted_by_ip") -> R.string.unavailable_in_region
                            error.hasStatus(401) -> R.string.authentication_required
                            error.hasError("invalid_access_token") -> R.string.authentication_required
                            error.hasError("user_authentication_required") -> R.string.authentication_required
                            error.hasError("invalid_device_token") -> R.string.device_authentication_required
                            error.hasError("device_authentication_required") -> R.string.device_authentication_required
                            error.hasError("maximum_number_of_profiles_reached") -> R.string.maximum_number_of_profiles_reached
                            error.hasError("cannot_delete_self") -> R.string.cannot_delete_account
                            error.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_account
                            error.hasStatus(404) -> R.string.not_found
                            else -> null
                        }
                        if (messageRes == null) {
                            resources.getString(R.string.something_went_wrong) + " (http " + error.status + ")"
                        } else {
                            resources.getString(messageRes)
                        }
                    }
                    is OfflineError -> resources.getString(R.string.no_internet_connection)
                    else -> resources.getString(R.string.something_went_wrong)
                }
            }
        }

        return true
    }

    /**
     * Needs exactly 4 characters, and a shorter entry returns false without an error message. The
     * step is classified as validate, create or update, and any other step returns false.
     */
    fun trySubmitPin(): Boolean {
        pinErrorFlow.value = null

        val newPin = pinFlow.value

        if (newPin.length != 4) return false

        val step = stepFlow.value

        val isValidate = step == Step.VALIDATE_PIN_TO_UPDATE || step == Step.VALIDATE_PIN_TO_DELETE || step == Step.VALIDATE_PIN
        val isCreate = step == Step.ENTER_PIN_TO_CREATE || step == Step.REPEAT_PIN_TO_CREATE
        val isUpdate = step == Step.ENTER_PIN_TO_UPDATE || step == Step.REPEAT_PIN_TO_UPDATE

        if (!isValidate && !isCreate && !isUpdate) return false

        // The password only counts if it meets the minimum length, and the old PIN only if it is 4
        // characters. An update step needs at least one of them.
        val password = passwordFlow.value.takeIf { it.length >= passwordMinLength }
        val oldPin = oldPinFlow.value.takeIf { it.length == 4 }

        if (isUpdate && password == null && oldPin == null) return false

        val isRepeat = step == Step.REPEAT_PIN_TO_CREATE || step == Step.REPEAT_PIN_TO_UPDATE

        // In a repeat step, a mismatch clears the entry, shows an error and stays on the step,
        // while a match falls through to the request below. A first-entry step only stores the PIN
        // in `newPinFlow` and advances, with no request.
        if (isRepeat) {
            if (newPin != newPinFlow.value) {
                pinErrorFlow.value = resources.getString(R.string.pin_codes_do_not_match)
                pinFlow.value = ""
                return false
            }
        } else if (isCreate || isUpdate) {
            pinErrorFlow.value = null
            newPinFlow.value = newPin
            return when {
                isCreate -> goToStep(Step.REPEAT_PIN_TO_CREATE)
                isUpdate -> goToStep(Step.REPEAT_PIN_TO_UPDATE)
                else -> throw IllegalStateException()
            }
        }

        viewModelScope.launch {
            pinErrorFlow.value = null
            loadingFlow.value = true

            val result = withContext(Dispatchers.IO) {
                runCatching {
                    when {
                        isValidate -> {
                            // A false `checkPin` is raised as an `ApiError` with status
                            // `Int.MIN_VALUE` so it reaches the same error path. The PIN is marked
                            // verified only after a successful check. On the delete step, the PIN
                            // is then removed in the same IO block, using the PIN just checked.
                            if (!pinUseCase.checkPin(newPin)) throw ApiError(null, Int.MIN_VALUE)
                            pinManager.markPinVerified()
                            if (step == Step.VALIDATE_PIN_TO_DELETE) {
                                pinUseCase.deletePinByCurrentPin(newPin)
                            }
                        }
                        isCreate -> pinUseCase.createPin(newPin)
                        // When both a usable password and an old PIN exist, the password route is
                        // taken.
                        isUpdate && password != null -> pinUseCase.updatePinByPassword(password, newPin)
                        isUpdate && oldPin != null -> pinUseCase.updatePinByCurrentPin(oldPin, newPin)
                        else -> throw IllegalStateException()
                    }
                }
            }

            loadingFlow.value = false
            // Cleared whatever the outcome, so a failed attempt starts from an empty entry.
            pinFlow.value = ""

            if (result.isSuccess) {
                newPinFlow.value = newPin
                // After `VALIDATE_PIN_TO_UPDATE` succeeds, the validated PIN is kept as the old
                // PIN and the flow moves to entering a new one. Every other success passes null,
                // which emits `nextStepEvents`.
                goToStep(
                    when {
                        step == Step.VALIDATE_PIN_TO_UPDATE -> {
                            oldPinFlow.value = newPin
                            Step.ENTER_PIN_TO_UPDATE
                        }
                        else -> null
                    }
                )
            }

            result.exceptionOrNull()?.let { error ->
                val resources = ApplicationBase.instance.resources
                pinErrorFlow.value = when (error) {
                    is ApiError -> {
                        // Int.MIN_VALUE marks a locally rejected PIN
                        val pinMessageRes = when {
                            // The sentinel from the failed `checkPin` maps to the wrong-PIN text.
                            // Any other `ApiError` falls back to the same table that
                            // `trySubmitPassword` uses.
                            error.status == Int.MIN_VALUE -> R.string.wrong_pin_code
                            else -> null
                        }

                        pinMessageRes?.let { this@TvPinViewModel.resources.getString(it) } ?: run {
                            val messageRes = when {
                                error.hasStatus(429) -> R.string.too_many_requests
                                error.hasError("invalid_code") -> R.string.invalid_code
                                error.hasError("invalid_confirmation_code") -> R.string.invalid_code
                                error.hasError("invalid_credentials") -> R.string.invalid_credentials
                                error.hasError("invalid_username") -> R.string.invalid_credentials
                                error.hasError("username_already_in_use") -> R.string.username_already_in_use
                                error.hasError("invalid_password") -> R.string.invalid_password
                                error.hasError("not_confirmed") -> R.string.account_not_confirmed
                                error.hasError("invalid_api_parameter") -> R.string.invalid_parameter
                                error.hasError("invalid_param") -> R.string.invalid_parameter
                                error.hasError("service_unavailable_in_country") -> R.string.unavailable_in_region
                                error.hasError("restricted_by_geo") -> R.string.unavailable_in_region
                                error.hasError("restricted_by_ip") -> R.string.unavailable_in_region
                                error.hasStatus(401) -> R.string.authentication_required
                                error.hasError("invalid_access_token") -> R.string.authentication_required
                                error.hasError("user_authentication_required") -> R.string.authentication_required
                                error.hasError("invalid_device_token") -> R.string.device_authentication_required
                                error.hasError("device_authentication_required") -> R.string.device_authentication_required
                                error.hasError("maximum_number_of_profiles_reached") -> R.string.maximum_number_of_profiles_reached
                                error.hasError("cannot_delete_self") -> R.string.cannot_delete_account
                                error.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_account
                                error.hasStatus(404) -> R.string.not_found
                                else -> null
                            }
                            if (messageRes == null) {
                                resources.getString(R.string.something_went_wrong) + " (http " + error.status + ")"
                            } else {
                                resources.getString(messageRes)
                            }
                        }
                    }
                    is OfflineError -> resources.getString(R.string.no_internet_connection)
                    else -> resources.getString(R.string.something_went_wrong)
                }
            }
        }

        return true
    }

    /**
     * Clears only the typed PIN and its error, and only on PIN steps. `newPinFlow`, `oldPinFlow`
     * and the password survive a forward step, so the repeat comparison and the update call still
     * have them.
     */
    fun clearPinInputs() {
        when (stepFlow.value) {
            Step.REPEAT_PIN_TO_UPDATE,
            Step.REPEAT_PIN_TO_CREATE,
            Step.VALIDATE_PIN_TO_UPDATE,
            Step.VALIDATE_PIN_TO_DELETE,
            Step.VALIDATE_PIN,
            Step.ENTER_PIN_TO_CREATE,
            Step.ENTER_PIN_TO_UPDATE -> {
                pinFlow.value = ""
                pinErrorFlow.value = null
            }
            else -> {}
        }
    }

    /**
     * Called by `stepBack` for the step being left. Leaving `VALIDATE_PIN_TO_UPDATE` also wipes
     * the old and first-entry PINs. Leaving a password step clears only the password fields.
     * Leaving any other step clears the PIN and first entry, so the previous step starts empty.
     */
    fun clearStepInputs() {
        when (stepFlow.value) {
            Step.VALIDATE_PIN_TO_UPDATE -> {
                oldPinFlow.value = ""
                pinFlow.value = ""
                pinErrorFlow.value = null
                newPinFlow.value = ""
            }
            Step.ENTER_PASSWORD_TO_UPDATE,
            Step.ENTER_PASSWORD_TO_DELETE -> {
                passwordFlow.value = ""
                passwordErrorFlow.value = null
            }
            else -> {
                pinFlow.value = ""
                pinErrorFlow.value = null
                newPinFlow.value = ""
            }
        }
    }

    companion object
}
