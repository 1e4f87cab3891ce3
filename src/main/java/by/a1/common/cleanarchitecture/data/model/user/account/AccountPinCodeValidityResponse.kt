/*
 * Holds a single nullable flag, which stays null when no value is supplied.
 */
package by.a1.common.cleanarchitecture.data.model.user.account

import com.google.gson.annotations.SerializedName

data class AccountPinCodeValidityResponse(
    @field:SerializedName("valid")
    val valid: Boolean? = null
)
