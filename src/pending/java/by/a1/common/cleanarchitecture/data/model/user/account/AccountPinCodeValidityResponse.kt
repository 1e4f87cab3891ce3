/*
 * Holds a single nullable flag, which stays null when no value is supplied.
 */
package by.a1.common.cleanarchitecture.data.model.user.account

import unnamed.hn7

data class AccountPinCodeValidityResponse(
    @field:hn7("valid")
    val valid: Boolean? = null
)
