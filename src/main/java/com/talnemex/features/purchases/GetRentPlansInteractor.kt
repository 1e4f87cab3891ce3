/*
 * Fetches the rent plans of one plan type for a single content id; the suspend variant awaits the
 * Rx one. When purchases are disabled the result is an empty list. Otherwise, DTOs that
 * RentPlan.fromDto cannot convert are dropped by mapNotNull.
 */
package com.talnemex.features.purchases

import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.items.PaymentPlan
import rx.Single

object GetRentPlansInteractor {
    suspend fun interact(contentId: String, planType: PaymentPlan.RentPlan.Type): List<PaymentPlan.RentPlan> =
        interactRx(contentId, planType).await()

    fun interactRx(contentId: String, planType: PaymentPlan.RentPlan.Type) =
        if (ConfigManager.getConfig().purchasesEnabled) {
            ApiSubscriptions().getRents(listOf(contentId), planType).map { rents -> rents.mapNotNull { PaymentPlan.RentPlan.fromDto(it) } }
        } else {
            Single.just(emptyList())
        }
}
