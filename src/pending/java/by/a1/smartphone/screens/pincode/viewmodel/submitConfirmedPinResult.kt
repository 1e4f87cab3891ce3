/*
 * Saves the newly confirmed pin through the user repository and picks the call by the view model's
 * target. Any failure is returned inside a Result instead of being thrown.
 */
package by.a1.smartphone.screens.pincode.viewmodel

import by.a1.smartphone.screens.pincode.data.PinCodeTarget

internal suspend fun PinCodeViewModel.submitConfirmedPinResult(pinCode: String) =
    runCatching {
        when (target) {
            PinCodeTarget.PIN_CODE_TARGET_CREATE -> {
                userRepository.createPin(pinCode)
            }

            PinCodeTarget.PIN_CODE_TARGET_UPDATE, PinCodeTarget.PIN_CODE_TARGET_VALIDATE -> {
                // A complete old pin code allows the update without the password
                if (oldPinCode.length == 4) {
                    userRepository.updatePinByCurrentPin(oldPinCode, pinCode)
                } else {
                    // Without a four-digit old pin, the stored password is required. A blank one
                    // fails the Result with an IllegalStateException.
                    check(passwordForPinUpdate.isNotBlank()) {
                        "No validated credentials for pin update"
                    }
                    userRepository.updatePinByPassword(passwordForPinUpdate, pinCode)
                }
            }

            PinCodeTarget.PIN_CODE_TARGET_DELETE, PinCodeTarget.UNDEFINED -> Unit
        }
    }
