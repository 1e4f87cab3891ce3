/*
 * Holds one payment method as parsed by Gson, with every field nullable; instructions_url maps to
 * instructionsUrl.
 */
package com.talnemex.common.content.paymentMethods

import androidx.compose.runtime.Stable
import com.google.gson.annotations.SerializedName

@Stable
class PaymentMethodDto(
    val id: String?,
    val type: String?,
    val last4: String?,
    val brand: String?,
    @SerializedName("instructions_url")
    val instructionsUrl: String?,
)
