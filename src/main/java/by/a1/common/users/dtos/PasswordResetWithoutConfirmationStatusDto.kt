/*
 * Gson model for a JSON reply with a single allowed flag.
 */
package by.a1.common.users.dtos

import com.google.gson.annotations.SerializedName

data class PasswordResetWithoutConfirmationStatusDto(
    @SerializedName("allowed")
    val allowed: Boolean
)
