/*
 * Pairs a PIN-required flag with optional data, null by default.
 */
package com.talnemex.v3.items

class MayRequirePinValidation<T>(
    val pinValidationRequired: Boolean,
    val data: T? = null
)
