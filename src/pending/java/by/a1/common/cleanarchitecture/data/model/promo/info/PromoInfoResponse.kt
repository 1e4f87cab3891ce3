/*
 * Holds promo details keyed by hn7, with the object key read into type.
 */
package by.a1.common.cleanarchitecture.data.model.promo.info

import unnamed.hn7

/**
 * Numbers default to null and strings default to empty.
 */
data class PromoInfoResponse(
    @hn7("object")
    val type: String? = "",
    @hn7("id")
    val id: String? = "",
    @hn7("duration_value")
    val durationValue: Int? = null,
    @hn7("duration_unit")
    val durationUnit: String? = "",
    @hn7("percents")
    val percents: Int? = null
)
