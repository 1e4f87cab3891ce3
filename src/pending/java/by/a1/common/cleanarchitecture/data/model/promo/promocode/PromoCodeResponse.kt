/*
 * Holds a promo code result keyed by hn7, wrapping the promo details.
 */
package by.a1.common.cleanarchitecture.data.model.promo.promocode

import by.a1.common.cleanarchitecture.data.model.promo.info.PromoInfoResponse
import unnamed.hn7

/**
 * Both fields default to null, so available is not false by default.
 */
data class PromoCodeResponse(
    @hn7("available")
    val available: Boolean? = null,
    @hn7("promo")
    val promo: PromoInfoResponse? = null,
)
