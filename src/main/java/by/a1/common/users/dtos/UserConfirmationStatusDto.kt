/*
 * Gson model for a JSON reply with a single confirmed flag.
 */
package by.a1.common.users.dtos

import com.google.gson.annotations.SerializedName

data class UserConfirmationStatusDto(
    @SerializedName("confirmed")
    val confirmed: Boolean
)
