/*
 * Drives a multi-step PIN screen in which the user creates, validates, changes or removes a
 * four-digit PIN, or uses the account password when the PIN is forgotten. A stack of steps, seeded
 * from the target, is published through the step flow. The submit methods read the input flows,
 * check them for the current step, and either push the next step locally or run a repository call
 * on the IO dispatcher. They then push the next step, or emit the completion event, or put a
 * localized message into the error flow. Fields clear as steps change, except the password, which
 * outlives its step so the later PIN update can use it.
 */
package by.a1.common.security.pin

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.configs.ConfigRepository
import by.a1.common.features.security.BiometricUtils
import by.a1.common.users.UserRepository
import by.a1.common.users.security.PinManager
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import toothpick.Scope

class PinViewModel(
    val target: PinTarget,
    val resultCode: String? = null,
    val defaultTitle: String? = null,
    scope: Scope
) : ViewModel() {
    /**
     * Dependencies come from the toothpick scope passed to the constructor, so that scope must be
     * able to provide all five types.
     */
    private val configRepository = scope.getInstance(ConfigRepository::class.java)
    private val userRepository = scope.getInstance(UserRepository::class.java)
    private val resources = scope.getInstance(Resources::class.java)
    private val pinManager = scope.getInstance(PinManager::class.java)
    val biometricUtils = scope.getInstance(BiometricUtils::class.java)

    /**
     * Back stack of visited steps, which is never empty. The last entry is the current step, and
     * the step flow mirrors it. For example, TARGET_UPDATE starts it as [VALIDATE_PIN_TO_UPDATE].
     */
    private val navigation = ArrayDeque<Step>().apply {
        val initialStep = when (target) {
            PinTarget.TARGET_CREATE -> Step.ENTER_PIN_TO_CREATE
            PinTarget.TARGET_VALIDATE -> Step.VALIDATE_PIN
            PinTarget.TARGET_UPDATE -> Step.VALIDATE_PIN_TO_UPDATE
            PinTarget.TARGET_DELETE -> Step.VALIDATE_PIN_TO_DELETE
        }
        addLast(initialStep)
    }

    /**
     * Evaluated once at construction, so a change to the biometric setting after that is not seen
     * by this instance.
     */
    val isBiometricAvailable =
        biometricUtils.isBiometricHardwareAvailable() && biometricUtils.isBiometricEnabledByUser()

    val step = stateFlow(navigation.last())
    /**
     * Each emission runs trySubmitBiometric through the collector started in init.
     */
    val eventBiometricSucceed = eventFlow<Unit>()
    val eventCompleted = eventFlow<Unit>()
    val eventBack = eventFlow<Unit>()

    val loading = stateFlow(false)

    val password = stateFlow("")
    val passwordError = stateFlow<String?>(null)
    /**
     * Lazy, so the config repository is only read the first time a password is checked.
     */
    private val passwordMinLength by lazy { configRepository.authConfig.passwordMinLength }


    val pin = stateFlow("")
    val pinError = stateFlow<String?>(null)

    /**
     * Current PIN, kept after a successful validate-to-update so the final step can call
     * updatePinByCurrentPin.
     */
    val oldPin = stateFlow("")
    /**
     * First entry of a new PIN, compared against the repeat entry. It is also set to the submitted
     * PIN after any successful call.
     */
    val lastPin = stateFlow("")

    /**
     * collectLatest cancels a still-running collector block when a new event arrives.
     * trySubmitBiometric does not suspend, so each event is handled in full.
     */
    init {
        viewModelScope.launch {
            eventBiometricSucceed.collectLatest {
                trySubmitBiometric()
            }
        }
    }

    /**
     * Returns true when it moved back a step. With only the initial step left, it emits eventBack
     * and returns false, and the stack is left unchanged.
     */
    fun previousStepOrBack(): Boolean {
        return if (navigation.size >= 2) {
            // Must run before the pop, because clearOnBack picks the fields to reset from the step
            // being left.
            clearOnBack()
            navigation.removeLast()
            step.value = navigation.last()
            true
        } else {
            viewModelScope.launch {
                eventBack.emit(Unit)
            }
            false
        }
    }

    /**
     * A null step means the flow is done, so eventCompleted is emitted and false is returned. A
     * non-null step is pushed and true is returned.
     */
    private fun nextStepOrComplete(newStep: Step?): Boolean {
        return if (newStep != null) {
            // Must run before the new step is published, since clearOnNext reads the step being
            // left.
            clearOnNext()
            navigation.addLast(newStep)
            step.value = newStep
            true
        } else {
            viewModelScope.launch {
                eventCompleted.emit(Unit)
            }
            false
        }
    }

    /**
     * Switches to password entry. From plain validation or validate-to-update it goes to
     * ENTER_PASSWORD_TO_UPDATE, and from validate-to-delete it goes to ENTER_PASSWORD_TO_DELETE.
     * Any other step returns false and stays put.
     */
    fun forgotPin(): Boolean {
        return when (step.value) {
            Step.VALIDATE_PIN, Step.VALIDATE_PIN_TO_UPDATE -> {
                nextStepOrComplete(Step.ENTER_PASSWORD_TO_UPDATE)
            }
            Step.VALIDATE_PIN_TO_DELETE -> {
                nextStepOrComplete(Step.ENTER_PASSWORD_TO_DELETE)
            }
            else -> false
        }
    }

    /**
     * Returns false without side effects when the password is shorter than the configured minimum
     * or the step is not a password step. Otherwise it returns true at once, and the outcome
     * arrives later through the step, event and error flows.
     */
    fun trySubmitPassword(): Boolean {
        val password = password.value
        if (password.length < passwordMinLength) {
            return false
        }
        val isUpdate = step.value == Step.ENTER_PASSWORD_TO_UPDATE
        val isDelete = step.value == Step.ENTER_PASSWORD_TO_DELETE
        if (!isUpdate && !isDelete) {
            return false
        }

        // Runs in viewModelScope, so clearing the view model cancels a pending request.
        viewModelScope.launch {
            passwordError.value = null
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                return@withContext runCatching {
                    when {
                        isUpdate -> userRepository.changePassword(password, password)
                        isDelete -> {
                            userRepository.deletePinByPassword(password)
                            biometricUtils.setBiometricEnabledByUser(false)
                        }
                        else -> throw IllegalStateException()
                    }
                }
            }
            loading.value = false

            if (result.isSuccess) {
                when {
                    // The password stays in its flow, because clearOnNext does not clear password
                    // steps. trySubmitPin then finds it and updates the PIN by password.
                    isUpdate -> nextStepOrComplete(Step.ENTER_PIN_TO_UPDATE)
                    isDelete -> nextStepOrComplete(null) // complete
                }
            }

            val error = result.exceptionOrNull()

            // Failures leave the step unchanged and only set passwordError.
            error?.let {
                val resources = ApplicationBase.instance.resources
                val message = when (error) {
                    is ApiError -> {
                        @androidx.annotation.StringRes val resId: Int? = when {
                            error.hasStatus(429) -> R.string.too_many_tries
                            error.hasError("invalid_code") || error.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                            error.hasError("invalid_credentials") || error.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                            error.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                            error.hasError("invalid_password") -> R.string.invalid_password_error
                            error.hasError("not_confirmed") -> R.string.user_not_confirmed
                            error.hasError("invalid_api_parameter") || error.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                            error.hasError("service_unavailable_in_country") || error.hasError("restricted_by_geo") || error.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                            error.hasStatus(401) || error.hasError("invalid_access_token") || error.hasError("user_authentication_required") -> R.string.authorization_required
                            error.hasError("invalid_device_token") || error.hasError("device_authentication_required") -> R.string.unknown_device
                            error.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                            error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                            error.hasStatus(404) -> R.string.not_found
                            else -> null
                        }

                        when {
                            // An ApiError with no specific text falls back to the generic message
                            // plus its status. For example, status 500 gives the
                            // unknown-server-error text followed by " (http 500)".
                            resId == null ->
                                resources.getString(R.string.unknown_server_error) +
                                        " (http ${error.status})"

                            else ->
                                resources.getString(resId)
                        }
                    }
                    is OfflineError -> resources.getString(R.string.no_internet_connection)
                    else -> resources.getString(R.string.unknown_server_error)
                }
                passwordError.value = message
            }
        }

        return true
    }

    /**
     * Only acts on the plain VALIDATE_PIN step when biometrics were available at construction. It
     * marks the PIN verified and completes without asking for the PIN.
     */
    fun trySubmitBiometric(): Boolean =
        if (isBiometricAvailable && step.value == Step.VALIDATE_PIN) {
            pinManager.markPinVerified()
            nextStepOrComplete(null)
        } else {
            false
        }

    /**
     * Returns false on early rejection: the PIN is not exactly 4 characters, the step has no PIN
     * input, or an update has neither password nor old PIN. A repeat mismatch also returns false.
     * Otherwise the result comes back through the flows, as in trySubmitPassword.
     */
    fun trySubmitPin(): Boolean {
        pinError.value = null

        val pin = pin.value
        if (pin.length != 4) {
            return false
        }

        val isValidateToUpdate = step.value == Step.VALIDATE_PIN_TO_UPDATE
        val isValidateToDelete = step.value == Step.VALIDATE_PIN_TO_DELETE
        val isValidate = step.value == Step.VALIDATE_PIN || isValidateToUpdate || isValidateToDelete
        val isCreate = step.value == Step.ENTER_PIN_TO_CREATE || step.value == Step.REPEAT_PIN_TO_CREATE
        val isUpdate = step.value == Step.ENTER_PIN_TO_UPDATE || step.value == Step.REPEAT_PIN_TO_UPDATE
        if (!isValidate && !isCreate && !isUpdate) {
            return false
        }

        // Blank or too-short values become null, which lets the update branch below choose between
        // the password route and the old-PIN route.
        val password = password.value.takeIf { it.length >= passwordMinLength }
        val oldPin = oldPin.value.takeIf { it.length == 4 }

        // An update needs one of the two credentials gathered earlier. If neither is present,
        // nothing is sent.
        if (isUpdate && password == null && oldPin == null) {
            return false
        }

        val isRepeatingNewPin = step.value == Step.REPEAT_PIN_TO_CREATE || step.value == Step.REPEAT_PIN_TO_UPDATE
        // On a mismatch the entry is cleared and an error is shown. The step stays on the repeat
        // screen and lastPin is kept, so the user can type the repeat again.
        if (isRepeatingNewPin && pin != lastPin.value) {
            pinError.value = resources.getString(R.string.wrong_pin_code_confirmation)
            this.pin.value = ""
            return false
        }

        val isEnterNewPin =
            step.value == Step.ENTER_PIN_TO_CREATE || step.value == Step.ENTER_PIN_TO_UPDATE
        // The first entry of a new PIN is only stored locally before moving to its repeat step. No
        // repository call is made for it.
        if (!isRepeatingNewPin && isEnterNewPin) {
            pinError.value = null
            lastPin.value = pin
            return when {
                step.value == Step.ENTER_PIN_TO_CREATE -> nextStepOrComplete(Step.REPEAT_PIN_TO_CREATE)
                step.value == Step.ENTER_PIN_TO_UPDATE -> nextStepOrComplete(Step.REPEAT_PIN_TO_UPDATE)
                else -> throw IllegalStateException()
            }
        }

        // Reached only for validation steps and for matching repeat entries. For example, after
        // validating 1234 for update, entering 5678 twice with no password calls
        // updatePinByCurrentPin(1234, 5678) and then completes.
        viewModelScope.launch {
            pinError.value = null
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                return@withContext runCatching {
                    when {
                        // Create or update steps send the new PIN. Validation steps fall through
                        // to validatePin. When that returns false, an ApiError with the local
                        // wrong-PIN status is thrown, so it goes through the same error path as
                        // server failures.
                        !isValidate -> {
                            when {
                                isCreate -> {
                                    userRepository.createPin(pin)
                                }
                                isUpdate && password != null -> {
                                    userRepository.updatePinByPassword(password, pin)
                                }
                                isUpdate && oldPin != null -> {
                                    userRepository.updatePinByCurrentPin(oldPin, pin)
                                }
                                else -> throw IllegalStateException()
                            }
                        }
                        // A correct PIN marks it verified before any deletion. On the delete
                        // route, the PIN is then removed and biometrics are turned off.
                        userRepository.validatePin(pin) -> {
                            pinManager.markPinVerified()
                            if (isValidateToDelete) {
                                userRepository.deletePinByCurrentPin(pin)
                                biometricUtils.setBiometricEnabledByUser(false)
                            }
                        }
                        else -> throw ApiError(null, ERROR_WRONG_PIN)
                    }
                }
            }
            loading.value = false
            // The entry field is cleared whether the call succeeded or failed.
            this@PinViewModel.pin.value = ""

            if (result.isSuccess) {
                lastPin.value = pin
                val nextStep = when {
                    // Only validate-to-update continues, storing the validated PIN as the old PIN.
                    // Every other successful call completes the flow.
                    isValidateToUpdate -> {
                        this@PinViewModel.oldPin.value = pin
                        Step.ENTER_PIN_TO_UPDATE
                    }
                    else -> null // complete
                }
                nextStepOrComplete(nextStep)
            }

            val error = result.exceptionOrNull()
            error?.let {
                val resources = ApplicationBase.instance.resources
                val message = when (error) {
                    is ApiError -> {
                        // The local wrong-PIN status maps to its own text. Any other ApiError is
                        // mapped from its status and error below.
                        val resIdPin = when (error.status) {
                            // The local wrong-PIN status is checked before the shared mapping, so
                            // it never reaches the unknown-status fallback.
                            ERROR_WRONG_PIN -> R.string.wrong_pin_code
                            else -> null
                        }
                        resIdPin?.let { this@PinViewModel.resources.getString(it) } ?: run {
                            @androidx.annotation.StringRes val resId: Int? = when {
                                error.hasStatus(429) -> R.string.too_many_tries
                                error.hasError("invalid_code") || error.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                                error.hasError("invalid_credentials") || error.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                                error.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                error.hasError("invalid_password") -> R.string.invalid_password_error
                                error.hasError("not_confirmed") -> R.string.user_not_confirmed
                                error.hasError("invalid_api_parameter") || error.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                                error.hasError("service_unavailable_in_country") || error.hasError("restricted_by_geo") || error.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                                error.hasStatus(401) || error.hasError("invalid_access_token") || error.hasError("user_authentication_required") -> R.string.authorization_required
                                error.hasError("invalid_device_token") || error.hasError("device_authentication_required") -> R.string.unknown_device
                                error.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                                error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                                error.hasStatus(404) -> R.string.not_found
                                else -> null
                            }
                            // The fallback appends the raw status, as in trySubmitPassword.
                            resId?.let { resources.getString(resId) }
                                ?: resources.getString(R.string.unknown_server_error) +
                                        " (http ${error.status})"
                        }
                    }
                    is OfflineError -> resources.getString(R.string.no_internet_connection)
                    else -> resources.getString(R.string.unknown_server_error)
                }
                pinError.value = message
            }
        }

        return true
    }

    /**
     * Clears the inputs of the step being left when going back. Leaving validate-to-update also
     * drops the stored old PIN. Leaving any PIN step drops lastPin, so returning from a repeat
     * step means the new PIN must be entered again. Leaving a password step clears the password
     * and its error.
     */
    private fun clearOnBack() {
        when (step.value) {
            Step.VALIDATE_PIN_TO_UPDATE -> {
                oldPin.value = ""
                pin.value = ""
                pinError.value = null
                lastPin.value = ""
            }
            Step.VALIDATE_PIN, Step.VALIDATE_PIN_TO_DELETE,
            Step.ENTER_PIN_TO_CREATE, Step.REPEAT_PIN_TO_CREATE,
            Step.ENTER_PIN_TO_UPDATE, Step.REPEAT_PIN_TO_UPDATE -> {
                pin.value = ""
                pinError.value = null
                lastPin.value = ""
            }
            Step.ENTER_PASSWORD_TO_UPDATE, Step.ENTER_PASSWORD_TO_DELETE -> {
                password.value = ""
                passwordError.value = null
            }
        }
    }

    /**
     * Going forward only clears the PIN entry and its error. Password steps keep their value for
     * the later updatePinByPassword call.
     */
    private fun clearOnNext() {
        when (step.value) {
            Step.VALIDATE_PIN, Step.VALIDATE_PIN_TO_UPDATE, Step.VALIDATE_PIN_TO_DELETE,
            Step.ENTER_PIN_TO_CREATE, Step.REPEAT_PIN_TO_CREATE,
            Step.ENTER_PIN_TO_UPDATE, Step.REPEAT_PIN_TO_UPDATE -> {
                pin.value = ""
                pinError.value = null
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * The when covers every Step, so adding a value to the enum requires a title here. The text is
     * resolved through ApplicationBase.instance rather than the injected resources.
     */
    fun titleFromStep(): String {
        return when (step.value) {
            Step.ENTER_PASSWORD_TO_UPDATE -> R.string.change_pin_with_password_text
            Step.ENTER_PASSWORD_TO_DELETE -> R.string.drop_pin_with_password_text
            Step.VALIDATE_PIN, Step.VALIDATE_PIN_TO_UPDATE, Step.VALIDATE_PIN_TO_DELETE -> R.string.enter_pin_code
            Step.ENTER_PIN_TO_CREATE -> R.string.create_pin_code
            Step.REPEAT_PIN_TO_CREATE, Step.REPEAT_PIN_TO_UPDATE -> R.string.confirm_pin_code
            Step.ENTER_PIN_TO_UPDATE -> R.string.change_pin_code
        }.let { ApplicationBase.instance.getString(it) }
    }

    enum class Step {
        VALIDATE_PIN,
        VALIDATE_PIN_TO_UPDATE,
        VALIDATE_PIN_TO_DELETE,
        ENTER_PASSWORD_TO_UPDATE,
        ENTER_PASSWORD_TO_DELETE,
        ENTER_PIN_TO_CREATE,
        REPEAT_PIN_TO_CREATE,
        ENTER_PIN_TO_UPDATE,
        REPEAT_PIN_TO_UPDATE
    }

    companion object {
        /**
         * A negative sentinel used as an ApiError status. No HTTP status takes this value, so it
         * cannot be confused with a server response.
         */
        private const val ERROR_WRONG_PIN = Int.MIN_VALUE
    }
}
