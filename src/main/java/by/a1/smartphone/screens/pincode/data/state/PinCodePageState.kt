/*
 * Immutable snapshot of what the PIN code screen shows: target, step, titles, entered PIN or
 * password, input limits, error, SMS timer and profile details. The defaults describe an
 * uninitialized screen on the enter-current-PIN step with four-character input.
 */
package by.a1.smartphone.screens.pincode.data.state

import by.a1.smartphone.screens.pincode.data.PinCodeStep
import by.a1.smartphone.screens.pincode.data.PinCodeTarget

/**
 * As a data class, it is changed by copy() with the altered fields, and equality compares every
 * field.
 */
data class PinCodePageState(
    val isInitialized: Boolean = false,
    val pinCodeTarget: PinCodeTarget = PinCodeTarget.UNDEFINED,
    val step: PinCodeStep = PinCodeStep.ENTER_CURRENT_PIN,
    val stepTitle: String = "",
    val toolbarTitle: String = "",
    val stepKeyboardTitle: String = "",
    val pinCode: String = "",
    val password: String = "",
    val inputMaxLength: Int = 4,
    val isTextVisible: Boolean = false,
    val errorMessage: String? = null,
    val isPasswordInput: Boolean = false,
    val inputHint: String = "",
    val confirmPasswordButtonText: String? = null,
    val smsTimerValue: Int? = null,
    val bottomButtonText: String? = null,
    val profileImageUrl: String = "",
    val profileName: String = "",
    val bottomStepText: String = "",
)
