/*
 * Maps promo JSON via Gson keys and resolves the raw "object" string into a typed promo kind.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

data class PromoInfoData(
    @SerializedName("object")
    private val obj: String,
    val id: String,
    @SerializedName("duration_value")
    val durationValue: Int,
    @SerializedName("duration_unit")
    val durationUnit: String,
    val percents: Int
) {
    /**
     * Matches obj against each enum's type string, e.g. "discount_promo" gives DISCOUNT; any other
     * value returns null.
     */
    fun promoType(): PromoType? = PromoType.values().find { it.type == obj }

    enum class PromoType(val type: String) {
        FREE_ACCESS("free_access_promo"),
        DISCOUNT("discount_promo")
    }
}
