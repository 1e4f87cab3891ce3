/*
 * The presenter takes code edits and activation requests and answers with a PromoState wrapped for
 * offline or loading; a resolved code goes to goToPromoProducts.
 */
package com.talnemex.v3.contract

import by.a1.common.utils.MayOfflineOrLoading
import by.a1.common.payments.products.items.PromoCodeItem

object PromoCodePage {
    interface View {
        fun showState(state: MayOfflineOrLoading<PromoState>)
        fun goToPromoProducts(code: PromoCodeItem)
    }

    interface Presenter {
        fun onPromoCodeChanged(code: String)
        fun activatePromo()
    }

    /**
     * The defaults describe an empty field with no error and activation off.
     */
    data class PromoState(
        val promoCode: String = "",
        val error: Boolean = false,
        val activationAvailable: Boolean = false
    )
}
