/*
 * Groups the old PIN or password with the new PIN.
 */
package com.talnemex.v3.items

class ChangePinParams(
        val oldPin: String?,
        val password: String?,
        val newPin: String
)
