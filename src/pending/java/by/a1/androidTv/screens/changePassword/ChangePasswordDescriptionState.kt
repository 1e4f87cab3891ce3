/*
 * Groups three change-password description states into one ordered list.
 */
package by.a1.androidTv.screens.changePassword

val changePasswordDescriptionStates = listOf(
    ChangePasswordDescriptionState.INVALID_CURRENT_PASSWORD,
    ChangePasswordDescriptionState.INVALID_PASSWORD_N_SYMBOLS,
    ChangePasswordDescriptionState.INVALID_PASSWORD_ARE_NOT_THE_SAME)
