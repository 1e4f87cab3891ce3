/*
 * Names what a PIN screen is for: create, update, validate or delete, with UNDEFINED for no chosen
 * target.
 */
package by.a1.smartphone.screens.pincode.data

enum class PinCodeTarget {
    PIN_CODE_TARGET_CREATE,
    PIN_CODE_TARGET_UPDATE,
    PIN_CODE_TARGET_VALIDATE,
    PIN_CODE_TARGET_DELETE,
    UNDEFINED,
}
