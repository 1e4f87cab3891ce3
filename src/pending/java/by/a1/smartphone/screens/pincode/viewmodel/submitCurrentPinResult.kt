/*
 * Checks the entered pin with the repository and marks it verified in the pin manager. It then
 * deletes the pin only when the target is deletion, and returns failures as a Result.
 */
package by.a1.smartphone.screens.pincode.viewmodel

import by.a1.common.api.errors.ApiError
import by.a1.smartphone.screens.pincode.data.PinCodeTarget

internal suspend fun PinCodeViewModel.submitCurrentPinResult(pinCode: String) =
    runCatching {
        // A rejected pin is reported as an ApiError with the wrong-pin code
        check(userRepository.validatePin(pinCode)) { throw ApiError(null, Int.MIN_VALUE) }
        pinManager.pinVerified()

        if (target == PinCodeTarget.PIN_CODE_TARGET_DELETE) {
            userRepository.deletePinByCurrentPin(pinCode)
        }
    }
