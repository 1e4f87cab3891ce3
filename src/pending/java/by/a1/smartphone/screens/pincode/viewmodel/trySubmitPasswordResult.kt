/*
 * Uses the entered password according to the target. Deletion removes the pin, update and
 * validation call changePassword, and creation does nothing. Errors are returned in a Result.
 */
package by.a1.smartphone.screens.pincode.viewmodel

import by.a1.smartphone.screens.pincode.data.PinCodeTarget

internal suspend fun PinCodeViewModel.trySubmitPasswordResult(currentPassword: String) =
    runCatching {
        when (target) {
            PinCodeTarget.PIN_CODE_TARGET_DELETE -> {
                userRepository.deletePinByPassword(currentPassword)
            }

            PinCodeTarget.PIN_CODE_TARGET_UPDATE, PinCodeTarget.PIN_CODE_TARGET_VALIDATE -> {
                userRepository.changePassword(currentPassword, currentPassword)
                Unit
            }

            PinCodeTarget.PIN_CODE_TARGET_CREATE, PinCodeTarget.UNDEFINED -> Unit
        }
    }
