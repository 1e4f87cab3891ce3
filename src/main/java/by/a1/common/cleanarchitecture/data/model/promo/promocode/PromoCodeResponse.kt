/*
 * Holds a promo code result keyed by SerializedName, wrapping the promo details.
 */
package by.a1.common.cleanarchitecture.data.model.promo.promocode

import by.a1.common.cleanarchitecture.data.model.promo.info.PromoInfoResponse
import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null, so available is not false by default.
 */
data class PromoCodeResponse(
    @SerializedName("available")
    val available: Boolean? = null,
    @SerializedName("promo")
    val promo: PromoInfoResponse? = null,
)
