/*
 * Carries a promo's duration, percentage and kind. The kind stays a raw JSON string in obj and is
 * turned into an enum only when promoType is called.
 */
package by.a1.common.payments.products.dtos

import com.google.gson.annotations.SerializedName

data class PromoInfoDto(
    @SerializedName("object") private val obj: String,
    @SerializedName("id") val id: String,
    @SerializedName("duration_value") val durationValue: Int,
    @SerializedName("duration_unit") val durationUnit: String,
    @SerializedName("percents") val percents: Int
) {
    enum class PromoType(val type: String) {
        FREE_ACCESS("free_access_promo"),
        DISCOUNT("discount_promo")
    }
    /**
     * Compares obj with each PromoType string. An unmatched value yields null instead of throwing.
     */
    fun promoType(): PromoType? {
        for (type in PromoType.values()) {
            if (type.type == this.obj) {
                return type
            }
        }
        return null
    }
}
