/*
 * Maps a promo DTO into a serializable item. The promo type string becomes a PromoType, and
 * missing fields become empty strings or zero.
 */
package by.a1.common.payments.products.items

import by.a1.common.payments.products.dtos.PromoInfoDto
import java.io.Serializable

data class PromoInfoItem(
    val type: PromoType,
    val id: String,
    val durationValue: Int,
    val durationUnit: String,
    val percents: Int
) : Serializable {
    companion object {
        fun fromData(dto: PromoInfoDto) = PromoInfoItem(
            type = PromoType.entries.firstOrNull {
                it.value == dto.promoType()?.type
            } ?: PromoType.UNKNOWN,
            id = dto.id.orEmpty(),
            durationValue = dto.durationValue ?: 0,
            durationUnit = dto.durationUnit.orEmpty(),
            percents = dto.percents ?: 0
        )
    }
}
