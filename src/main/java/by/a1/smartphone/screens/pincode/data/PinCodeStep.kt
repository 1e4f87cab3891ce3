/*
 * Lists the stages of the PIN flow, from creating and confirming a PIN to entering the current PIN
 * or account password.
 */
package by.a1.smartphone.screens.pincode.data

enum class PinCodeStep {
    CREATE_PIN,
    CONFIRM_CREATE_PIN,
    ENTER_CURRENT_PIN,
    ENTER_ACCOUNT_PASSWORD,
}
