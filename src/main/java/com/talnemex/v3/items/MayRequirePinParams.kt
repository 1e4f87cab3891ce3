package com.talnemex.v3.items

/**
 * The parameters of a task that may ask for the PIN: pinValidated is true when the task is run again
 * after the PIN was entered (see MayRequirePinValidation, its result).
 */
class MayRequirePinParams<T>(
    val params: T,
    val pinValidated: Boolean = false
)
