/*
 * Drives a multi-step PIN screen that checks, creates, changes or removes a four-character PIN,
 * with the account password or biometrics as alternatives. Steps sit on a stack whose top is
 * mirrored into stepState. nextStepOrComplete pushes a step or emits nextStepFlow when the flow is
 * finished, and previousStepOrBack pops a step or emits backFlow. The UI writes the pin and
 * password state flows, then calls trySubmitPin or trySubmitPassword, which run repository calls
 * on the IO dispatcher while loading is true and turn failures into text in pinError or
 * passwordError. firstPin and oldPin carry values across steps for the repeat check and for
 * updating by the current PIN.
 */
package com.talnemex.smartphone.screens.personal.security.pin

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextProvider
import com.talnemex.common.StringRes
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.features.security.BiometricUtils
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.FlowFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.StringResources
import toothpick.Scope

/**
 * target alone chooses the first step, and scope supplies every dependency through unnamed
 * Toothpick bindings at construction.
 */
class PinViewModel(
    val target: PinTarget,
    val initialPin: String?,
    val userId: String?,
    scope: Scope
) : ViewModel() {
    /**
     * VALIDATE_* steps check the existing PIN, and ENTER_PASSWORD_* steps use the account password
     * instead. ENTER/REPEAT pairs collect a new PIN twice so both entries can be compared.
     */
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

    private val configRepository: ConfigRepository = scope.getInstance(ConfigRepository::class.java, null)
    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java, null)
    private val resources: Resources = scope.getInstance(Resources::class.java, null)
    private val pinManager: PinManager = scope.getInstance(PinManager::class.java, null)
    val biometricUtils: BiometricUtils = scope.getInstance(BiometricUtils::class.java, null)

    /**
     * Starts with exactly one step. Because previousStepOrBack never pops the last entry,
     * stepStack.last() always has an element.
     */
    private val stepStack = ArrayDeque<Step>().apply {
        val initialStep = when (target) {
            PinTarget.TARGET_CREATE -> Step.ENTER_PIN_TO_CREATE
            PinTarget.TARGET_VALIDATE -> Step.VALIDATE_PIN
            PinTarget.TARGET_UPDATE -> Step.VALIDATE_PIN_TO_UPDATE
            PinTarget.TARGET_DELETE -> Step.VALIDATE_PIN_TO_DELETE
        }
        addLast(initialStep)
    }

    /**
     * Read once at construction, so later changes to the biometric setting, such as
     * setEnabledByUser(false) after deleting the PIN, do not change this value for this instance.
     */
    private val biometricAvailable =
        biometricUtils.canAuthenticate() && biometricUtils.isEnabledByUser()

    /**
     * Lazy, so the auth config is first read when a password length is checked, in
     * trySubmitPassword or trySubmitPin.
     */
    private val passwordMinLength by lazy { configRepository.authConfig.passwordMinLength }

    /**
     * Starts equal to the stack top. Every push in nextStepOrComplete and every pop in
     * previousStepOrBack updates the stack and this state together.
     */
    val stepState = FlowFactory.stateFlow(stepStack.last())
    val nextStepFlow = FlowFactory.eventFlow<Unit>()
    val backFlow = FlowFactory.eventFlow<Unit>()
    /**
     * Each emission is collected in init and leads to finishBiometricValidation, which only acts
     * on VALIDATE_PIN.
     */
    val validatedFlow = FlowFactory.eventFlow<Unit>()
    /**
     * True from just before a repository call until it returns, on success and on failure alike.
     */
    val loading = FlowFactory.stateFlow(false)
    val password = FlowFactory.stateFlow("")
    val passwordError = FlowFactory.stateFlow<String?>(null)

    // must be 4 digits
    val pin = FlowFactory.stateFlow("")
    val pinError = FlowFactory.stateFlow<String?>(null)
    /**
     * Set after a successful VALIDATE_PIN_TO_UPDATE. It lets trySubmitPin update by the current
     * PIN when no password was entered.
     */
    val oldPin = FlowFactory.stateFlow("")
    /**
     * Holds the PIN typed on an ENTER step so the following REPEAT step can compare against it.
     */
    val firstPin = FlowFactory.stateFlow("")

    val isBiometricAvailable: Boolean
        get() = biometricAvailable

    init {
        // collectLatest cancels handling of an earlier emission when a new one arrives.
        // finishBiometricValidation does not suspend, so each emission is handled in full.
        viewModelScope.launch {
            validatedFlow.collectLatest {
                finishBiometricValidation()
            }
        }
    }

    /**
     * Called before a pop, so it clears the inputs of the step being left. Leaving
     * VALIDATE_PIN_TO_UPDATE also drops oldPin, so a later update cannot reuse a PIN that was
     * checked before going back.
     */
    private fun clearStepFields() {
        when (stepState.value) {
            Step.VALIDATE_PIN_TO_UPDATE -> {
                oldPin.value = ""
                pin.value = ""
                pinError.value = null
                firstPin.value = ""
            }

            Step.ENTER_PIN_TO_CREATE,
            Step.REPEAT_PIN_TO_CREATE,
            Step.ENTER_PIN_TO_UPDATE,
            Step.REPEAT_PIN_TO_UPDATE -> {
                pin.value = ""
                pinError.value = null
                firstPin.value = ""
            }

            Step.ENTER_PASSWORD_TO_UPDATE,
            Step.ENTER_PASSWORD_TO_DELETE -> {
                password.value = ""
                passwordError.value = null
            }

            Step.VALIDATE_PIN,
            Step.VALIDATE_PIN_TO_DELETE -> {
                pin.value = ""
                pinError.value = null
                firstPin.value = ""
            }
        }
    }

    /**
     * Called before a push. firstPin is kept so that REPEAT steps can compare against it, and
     * password steps keep their text because a later PIN update may need the password.
     */
    private fun clearPinFields() {
        when (stepState.value) {
            Step.ENTER_PIN_TO_CREATE,
            Step.REPEAT_PIN_TO_CREATE,
            Step.ENTER_PIN_TO_UPDATE,
            Step.VALIDATE_PIN,
            Step.VALIDATE_PIN_TO_UPDATE,
            Step.VALIDATE_PIN_TO_DELETE,
            Step.REPEAT_PIN_TO_UPDATE -> {
                pin.value = ""
                pinError.value = null
            }

            Step.ENTER_PASSWORD_TO_UPDATE,
            Step.ENTER_PASSWORD_TO_DELETE -> Unit
        }
    }

    /**
     * Returns true when a step was pushed, and false when the flow completes instead.
     */
    private fun nextStepOrComplete(step: Step?): Boolean {
        return if (step != null) {
            clearPinFields()
            stepStack.addLast(step)
            stepState.value = step
            true
        } else {
            // emit suspends, so it runs in a coroutine and the function returns false at once.
            viewModelScope.launch { nextStepFlow.emit(Unit) }
            false
        }
    }

    fun previousStepOrBack(): Boolean {
        // A size of two or more means there is a previous step, and the root step is never
        // removed.
        return if (stepStack.size >= 2) {
            clearStepFields()
            stepStack.removeLast()
            stepState.value = stepStack.last()
            true
        } else {
            viewModelScope.launch { backFlow.emit(Unit) }
            false
        }
    }

    fun finishBiometricValidation(): Boolean {
        // Biometrics count only on the plain VALIDATE_PIN step. Update and delete flows still need
        // the PIN or the password.
        return if (biometricAvailable && stepState.value == Step.VALIDATE_PIN) {
            pinManager.markPinVerified()
            nextStepOrComplete(null)
        } else {
            false
        }
    }

    /**
     * Returns false without starting work when the password is too short or the step is not a
     * password step. For example, with a minimum of 8, "abc" returns false and loading stays
     * unchanged. Otherwise it returns true at once, and the outcome arrives later through the step
     * flows or passwordError.
     */
    fun trySubmitPassword(): Boolean {
        val currentPassword = password.value
        if (currentPassword.length < passwordMinLength) {
            return false
        }

        val currentStep = stepState.value
        val isUpdate = currentStep == Step.ENTER_PASSWORD_TO_UPDATE
        val isDelete = currentStep == Step.ENTER_PASSWORD_TO_DELETE

        if (!isUpdate && !isDelete) {
            return false
        }

        viewModelScope.launch {
            // The previous error is cleared before loading starts, so a stale message is not shown
            // while the call runs.
            passwordError.value = null
            loading.value = true
            // runCatching inside the IO context turns any thrown exception into a failed Result,
            // which is handled below on the caller's dispatcher.
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    when {
                        isUpdate -> userRepository.changePassword(
                            currentPassword,
                            currentPassword,
                        )

                        isDelete -> {
                            userRepository.deletePinByPassword(currentPassword)
                            // After removing the PIN by password, biometric unlock is also
                            // switched off in the user setting.
                            biometricUtils.setEnabledByUser(false)
                        }

                        else -> throw IllegalStateException()
                    }
                }
            }
            loading.value = false
            // On success, an update goes on to ENTER_PIN_TO_UPDATE to collect the new PIN, and a
            // delete completes the flow.
            if (result.isSuccess) {
                when {
                    isUpdate -> nextStepOrComplete(Step.ENTER_PIN_TO_UPDATE)
                    isDelete -> nextStepOrComplete(null)
                }
            }
            result.exceptionOrNull()?.let { error ->
                val context = AppContextProvider.context()
                passwordError.value = when (error) {
                    is ApiError -> {
                        // Checks run in order and the first match wins, so status 429 with
                        // "invalid_password" shows the too-many-requests text. An ApiError that
                        // matches nothing, for example status 500, shows the unknown-error text
                        // followed by " (http 500)".
                        val errorRes = when {
                            error.hasStatus(429) -> StringRes.error_too_many_requests
                            error.hasError("invalid_code") ||
                                    error.hasError("invalid_confirmation_code") -> StringRes.error_invalid_code

                            error.hasError("invalid_credentials") ||
                                    error.hasError("invalid_username") -> StringRes.error_invalid_credentials

                            error.hasError("username_already_in_use") -> StringRes.error_username_in_use
                            error.hasError("invalid_password") -> StringRes.error_invalid_password
                            error.hasError("not_confirmed") -> StringRes.error_not_confirmed
                            error.hasError("invalid_api_parameter") ||
                                    error.hasError("invalid_param") -> StringRes.error_invalid_parameter

                            error.hasError("service_unavailable_in_country") ||
                                    error.hasError("restricted_by_geo") ||
                                    error.hasError("restricted_by_ip") -> StringRes.error_unavailable_in_region

                            error.hasStatus(401) ||
                                    error.hasError("invalid_access_token") ||
                                    error.hasError("user_authentication_required") -> StringRes.error_unauthorized

                            error.hasError("invalid_device_token") ||
                                    error.hasError("device_authentication_required") -> StringRes.error_device_unauthorized

                            error.hasError("maximum_number_of_profiles_reached") -> StringRes.error_profiles_limit
                            error.hasError("cannot_delete_self") ||
                                    error.hasError("cannot_delete_account_creator") -> StringRes.error_cannot_delete_self

                            error.hasStatus(404) -> StringRes.error_not_found

                            else -> null
                        }

                        errorRes?.let { context.resources.getString(it) }
                            ?: "${context.resources.getString(StringRes.error_unknown)} (http ${error.status})"
                    }

                    is OfflineError -> context.resources.getString(StringRes.error_offline)
                    else -> context.resources.getString(StringRes.error_unknown)
                }
            }
        }
        return true
    }

    fun trySubmitPin(): Boolean {
        val currentPin = pin.value
        // Anything other than exactly four characters returns false with no error shown.
        if (currentPin.length != 4) return false

        val currentStep = stepState.value
        val isValidateToUpdate = currentStep == Step.VALIDATE_PIN_TO_UPDATE
        val isValidateToDelete = currentStep == Step.VALIDATE_PIN_TO_DELETE
        val isValidate = currentStep == Step.VALIDATE_PIN || isValidateToUpdate || isValidateToDelete
        val isCreate = currentStep == Step.ENTER_PIN_TO_CREATE ||
                currentStep == Step.REPEAT_PIN_TO_CREATE
        val isUpdate = currentStep == Step.ENTER_PIN_TO_UPDATE ||
                currentStep == Step.REPEAT_PIN_TO_UPDATE

        if (!isValidate && !isCreate && !isUpdate) return false

        // These are values kept from earlier steps: a password from a password step, or oldPin
        // from VALIDATE_PIN_TO_UPDATE. Each is null unless it passes its length check.
        val passwordValidated = password.value
            .takeIf { it.length >= passwordMinLength }
        val oldPinValidated = oldPin.value
            .takeIf { it.length == 4 }

        // An update needs one of the two credentials. When both are present, the password path is
        // chosen first in the call below.
        if (isUpdate && passwordValidated == null && oldPinValidated == null) {
            return false
        }

        val isRepeating = currentStep == Step.REPEAT_PIN_TO_CREATE ||
                currentStep == Step.REPEAT_PIN_TO_UPDATE

        // For example, if firstPin is "1234" and "1243" is entered, the mismatch text is set, pin
        // is cleared, and the step stays on REPEAT with firstPin kept for the next try.
        if (isRepeating && currentPin != firstPin.value) {
            pinError.value = resources.getString(StringResources.pin_mismatch)
            pin.value = ""
            return false
        }

        // The first entry of a new PIN makes no server call. It stores the value and pushes the
        // matching REPEAT step, returning true.
        if (!isRepeating && (isCreate || isUpdate)) {
            pinError.value = null
            firstPin.value = currentPin
            return when {
                isCreate -> nextStepOrComplete(Step.REPEAT_PIN_TO_CREATE)
                isUpdate -> nextStepOrComplete(Step.REPEAT_PIN_TO_UPDATE)
                else -> throw IllegalStateException()
            }
        }

        // Reached only for VALIDATE_* steps and for REPEAT steps whose entry matched firstPin.
        viewModelScope.launch {
            pinError.value = null
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    when {
                        isValidate -> {
                            // A rejected PIN is thrown as an exception so it takes the same
                            // failure path as network errors: loading is reset, pin is cleared and
                            // pinError is set.
                            if (!userRepository.validatePin(currentPin)) {
                                throw ApiError(null, Int.MIN_VALUE)
                            }
                            pinManager.markPinVerified()
                            if (isValidateToDelete) {
                                userRepository.deletePinByCurrentPin(currentPin)
                                biometricUtils.setEnabledByUser(false)
                            }
                        }

                        // Runs on REPEAT_PIN_TO_CREATE, where currentPin has already been
                        // confirmed against firstPin.
                        isCreate -> userRepository.createPin(currentPin)
                        isUpdate && passwordValidated != null -> {
                            userRepository.updatePinByPassword(
                                password = passwordValidated,
                                pin = currentPin
                            )
                        }

                        isUpdate && oldPinValidated != null -> {
                            userRepository.updatePinByCurrentPin(
                                oldPin = oldPinValidated,
                                newPin = currentPin
                            )
                        }

                        else -> throw IllegalStateException()
                    }
                }
            }
            loading.value = false
            // The entered PIN is cleared after every call, whether it succeeded or failed.
            pin.value = ""
            if (result.isSuccess) {
                firstPin.value = currentPin
                when {
                    // A check of the current PIN before an update stores it in oldPin and moves on
                    // to entering the new PIN. All other successes end the flow.
                    isValidateToUpdate -> {
                        oldPin.value = currentPin
                        nextStepOrComplete(Step.ENTER_PIN_TO_UPDATE)
                    }

                    else -> nextStepOrComplete(null)
                }
            }
            result.exceptionOrNull()?.let { error ->
                val context = AppContextProvider.context()
                // OfflineError and any non-API exception get generic offline or unknown texts from
                // the application context rather than the injected resources.
                pinError.value = when (error) {
                    is ApiError -> {
                        // Int.MIN_VALUE marks a pin rejected by validation
                        val errorId = when (error.status) {
                            Int.MIN_VALUE -> StringResources.pin_invalid
                            else -> StringResources.pin_error
                        }

                        resources.getString(errorId) ?: run {
                            val errorRes = when {
                                error.hasStatus(429) -> StringRes.error_too_many_requests
                                error.hasError("invalid_code") ||
                                        error.hasError("invalid_confirmation_code") -> StringRes.error_invalid_code

                                error.hasError("invalid_credentials") ||
                                        error.hasError("invalid_username") -> StringRes.error_invalid_credentials

                                error.hasError("username_already_in_use") -> StringRes.error_username_in_use
                                error.hasError("invalid_password") -> StringRes.error_invalid_password
                                error.hasError("not_confirmed") -> StringRes.error_not_confirmed
                                error.hasError("invalid_api_parameter") ||
                                        error.hasError("invalid_param") -> StringRes.error_invalid_parameter

                                error.hasError("service_unavailable_in_country") ||
                                        error.hasError("restricted_by_geo") ||
                                        error.hasError("restricted_by_ip") -> StringRes.error_unavailable_in_region

                                error.hasStatus(401) ||
                                        error.hasError("invalid_access_token") ||
                                        error.hasError("user_authentication_required") -> StringRes.error_unauthorized

                                error.hasError("invalid_device_token") ||
                                        error.hasError("device_authentication_required") -> StringRes.error_device_unauthorized

                                error.hasError("maximum_number_of_profiles_reached") -> StringRes.error_profiles_limit
                                error.hasError("cannot_delete_self") ||
                                        error.hasError("cannot_delete_account_creator") -> StringRes.error_cannot_delete_self

                                error.hasStatus(404) -> StringRes.error_not_found

                                else -> null
                            }

                            errorRes?.let { context.resources.getString(it) }
                                ?: "${context.resources.getString(StringRes.error_unknown)} (http ${error.status})"
                        }
                    }

                    is OfflineError -> context.resources.getString(StringRes.error_offline)
                    else -> context.resources.getString(StringRes.error_unknown)
                }
            }
        }
        return true
    }

    /**
     * VALIDATE_PIN and VALIDATE_PIN_TO_UPDATE both push ENTER_PASSWORD_TO_UPDATE, and
     * VALIDATE_PIN_TO_DELETE pushes ENTER_PASSWORD_TO_DELETE. Steps that already collect a
     * password or a new PIN return false and leave the stack unchanged.
     */
    fun switchToPassword(): Boolean {
        return when (stepState.value) {
            Step.VALIDATE_PIN,
            Step.VALIDATE_PIN_TO_UPDATE -> nextStepOrComplete(Step.ENTER_PASSWORD_TO_UPDATE)

            Step.VALIDATE_PIN_TO_DELETE -> nextStepOrComplete(Step.ENTER_PASSWORD_TO_DELETE)

            Step.ENTER_PASSWORD_TO_UPDATE,
            Step.ENTER_PASSWORD_TO_DELETE,
            Step.ENTER_PIN_TO_CREATE,
            Step.REPEAT_PIN_TO_CREATE,
            Step.REPEAT_PIN_TO_UPDATE,
            Step.ENTER_PIN_TO_UPDATE -> false
        }
    }

    companion object
}
