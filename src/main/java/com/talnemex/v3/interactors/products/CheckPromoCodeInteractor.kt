/*
 * Fetches the details of a single promo code id from the API, using a new Api instance on every
 * call.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.dto.PromoCodeData

import rx.Single

class CheckPromoCodeInteractor : SingleInteractor<PromoCodeData, String> {
    override fun interact(promoCodeId: String): Single<PromoCodeData> = Api().getPromoCodeInfo(promoCodeId)
}
