/*
 * Holds an in-app validation result as an id and a status string.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import com.google.gson.annotations.SerializedName

data class InAppValidationResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("status") val status: String? = ""
)
