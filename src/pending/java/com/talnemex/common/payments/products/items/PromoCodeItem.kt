/*
 * Turns a promo code the user entered, plus the server's promo data, into a serializable item. The
 * item carries the promo's id, duration, discount percentage, availability and promo kind.
 */
package com.talnemex.common.payments.products.items

import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.payments.products.dtos.PromoCodeDto
import com.talnemex.common.payments.products.dtos.PromoInfoDto
import java.io.Serializable

data class PromoCodeItem(
    val code: String,
    val id: String,
    val duration: PeriodItem?,
    val discount: Int?,
    val type: Type?,
    val available: Boolean
) : Serializable {
    enum class Type { DISCOUNT_PROMO, FREE_ACCESS_PROMO }

    companion object {
        /**
         * The code string comes from the caller, while every other field is read from codeData and
         * its promo.
         */
        fun createPromoCode(codeValue: String, codeData: PromoCodeDto): PromoCodeItem {
            return PromoCodeItem(
                code = codeValue,
                id = codeData.promo.id,
                duration = PeriodItem.fromPromoData(codeData.promo),
                discount = codeData.promo.percents,
                available = codeData.available,
                type = when (codeData.promo.promoType()) {
                    // The when covers null and both PromoType values without an else branch, so a
                    // new PromoType value stops this from compiling until it is mapped.
                    null -> null
                    PromoInfoDto.PromoType.FREE_ACCESS -> Type.FREE_ACCESS_PROMO
                    PromoInfoDto.PromoType.DISCOUNT -> Type.DISCOUNT_PROMO
                }
            )
        }
    }
}
