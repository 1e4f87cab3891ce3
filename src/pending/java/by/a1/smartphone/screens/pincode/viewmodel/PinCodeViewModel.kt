/*
 * Limits for pin and password input, and the wrong-pin error code.
 */
package by.a1.smartphone.screens.pincode.viewmodel

private const val PIN_CODE_SIZE = 4

private const val PASSWORD_MAX_LENGTH = 12

private const val ERROR_WRONG_PIN = Int.MIN_VALUE
