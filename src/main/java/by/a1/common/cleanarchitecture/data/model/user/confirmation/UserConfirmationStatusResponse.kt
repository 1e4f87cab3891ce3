/*
 * Carries one confirmation flag, which defaults to null when not given.
 */
package by.a1.common.cleanarchitecture.data.model.user.confirmation

import com.google.gson.annotations.SerializedName

data class UserConfirmationStatusResponse(
    @field:SerializedName("confirmed") val confirmed: Boolean? = null
)
