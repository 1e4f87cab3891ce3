/*
 * Gson model for a JSON reply with a single valid flag.
 */
package by.a1.common.users.dtos

import com.google.gson.annotations.SerializedName

data class CodeValidityDto(
    @SerializedName("valid")
    val valid: Boolean
)
