/*
 * Wraps a PromoInfoDto as a serializable PromoInfo. It copies id, duration value, duration unit
 * and percents field by field, and takes promoType from the DTO's promoType() call.
 */
package by.a1.common.content.purchasableContent.product

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.payments.products.dtos.PromoInfoDto
import java.io.Serializable

@StabilityInferred(parameters = 0)
data class PromoInfo(
    val promoType: PromoInfoDto.PromoType?,
    val id: String,
    val durationValue: Int,
    val durationUnit: String?,
    val percents: Int
) : Serializable {

    companion object {
        /**
         * promoType and durationUnit may be null, while durationValue and percents are plain Ints.
         */
        fun fromDto(promoInfoDto: PromoInfoDto): PromoInfo {
            return PromoInfo(
                promoType = promoInfoDto.promoType(),
                id = promoInfoDto.id,
                durationUnit = promoInfoDto.durationUnit,
                durationValue = promoInfoDto.durationValue,
                percents = promoInfoDto.percents,
            )
        }
    }

}
