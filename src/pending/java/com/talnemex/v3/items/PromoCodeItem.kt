/*
 * Pairs a promo code string with details read from a PromoCodeData lookup, in a Serializable form.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.PromoCodeData
import com.talnemex.v3.dto.PromoInfoData
import java.io.Serializable

data class PromoCodeItem(
    val code: String,
    val id: String? = null,
    val duration: PeriodItem? = null,
    val discount: Int? = null,
    val type: PromoItemType? = null,
    val available: Boolean = false
) : Serializable {

    companion object {
        /**
         * The code comes from the caller, not codeData; available comes from codeData itself, and
         * the other fields from codeData.promo.
         */
        fun fromData(codeValue: String, codeData: PromoCodeData): PromoCodeItem {
            return PromoCodeItem(
                code = codeValue,
                id = codeData.promo.id,
                duration = PeriodItem.fromPromoData(codeData.promo),
                discount = codeData.promo.percents,
                available = codeData.available,
                type = codeData.promo.promoType()?.let {
                    // A null promoType() leaves type null; each PromoInfoData type maps to one
                    // item type, so the when needs no else.
                    when (it) {
                        PromoInfoData.PromoType.FREE_ACCESS -> PromoCodeItem.PromoItemType.FREE_ACCESS_PROMO
                        PromoInfoData.PromoType.DISCOUNT -> PromoCodeItem.PromoItemType.DISCOUNT_PROMO
                    }
                }
            )
        }
    }

    enum class PromoItemType {
        DISCOUNT_PROMO,
        FREE_ACCESS_PROMO
    }
}
