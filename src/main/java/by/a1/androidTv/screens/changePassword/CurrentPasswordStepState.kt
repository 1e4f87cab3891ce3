/*
 * Names the three password-change steps, from old password to confirmation.
 */
package by.a1.androidTv.screens.changePassword

enum class CurrentPasswordStepState {
    ENTER_OLD_PASSWORD_STEP,
    CREATE_NEW_PASSWORD_STATE,
    CONFIRM_NEW_PASSWORD_STATE
}
