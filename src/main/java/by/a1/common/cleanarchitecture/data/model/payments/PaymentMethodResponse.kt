/*
 * Describes a payment method: id, type, last4, brand and instructions URL, all defaulting to empty
 * strings.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import com.google.gson.annotations.SerializedName

data class PaymentMethodResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("last4") val last4: String? = "",
    @SerializedName("brand") val brand: String? = "",
    @SerializedName("instructions_url") val instructionsUrl: String? = ""
)
