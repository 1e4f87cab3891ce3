/*
 * Holds promo details keyed by SerializedName, with the object key read into type.
 */
package by.a1.common.cleanarchitecture.data.model.promo.info

import com.google.gson.annotations.SerializedName

/**
 * Numbers default to null and strings default to empty.
 */
data class PromoInfoResponse(
    @SerializedName("object")
    val type: String? = "",
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("duration_value")
    val durationValue: Int? = null,
    @SerializedName("duration_unit")
    val durationUnit: String? = "",
    @SerializedName("percents")
    val percents: Int? = null
)
