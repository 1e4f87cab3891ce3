/*
 * Pairs a promo code's availability flag with its promo details.
 */
package by.a1.common.payments.products.dtos

import com.google.gson.annotations.SerializedName

data class PromoCodeDto (
    @SerializedName("available") val available: Boolean,
    @SerializedName("promo") val promo: PromoInfoDto
)
