/*
 * Holds a promo code exactly as entered, together with the promo details it resolves to: id,
 * duration, discount percent, kind and availability. fromData copies these from a PromoCodeDto and
 * maps the DTO's promo kind onto this class's own Type.
 */
package by.a1.common.payments.products.items

import by.a1.common.content.events.items.PeriodItem
import by.a1.common.payments.products.dtos.PromoCodeDto
import by.a1.common.payments.products.dtos.PromoInfoDto
import java.io.Serializable

data class PromoCodeItem(
    val code: String,
    val id: String,
    val duration: PeriodItem? = null,
    val discount: Int? = null,
    val type: Type? = null,
    val available: Boolean = false,
) : Serializable {

    companion object {

        /**
         * The code string comes from the caller, not from the DTO, so it keeps whatever text was
         * entered.
         */
        fun fromData(codeValue: String, codeData: PromoCodeDto) = PromoCodeItem(
            code = codeValue,
            id = codeData.promo.id,
            duration = PeriodItem.fromPromoData(codeData.promo),
            discount = codeData.promo.percents,
            available = codeData.available,
            type = when (codeData.promo.promoType()) {
                // When the DTO reports no promo type, type stays null rather than defaulting to
                // either kind.
                null -> null
                PromoInfoDto.PromoType.DISCOUNT -> Type.DISCOUNT_PROMO
                PromoInfoDto.PromoType.FREE_ACCESS -> Type.FREE_ACCESS_PROMO
            },
        )
    }

    enum class Type {
        DISCOUNT_PROMO, FREE_ACCESS_PROMO
    }
}
