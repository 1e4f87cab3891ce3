/*
 * Describes one phase of a subscription plan, with each property tied to the key given to hn7.
 * ProductSubscriptionPlanResponse holds these both in its phase list and as its eligible phase.
 */
package by.a1.common.cleanarchitecture.data.model.product

import by.a1.common.cleanarchitecture.data.model.period.PeriodResponse
import by.a1.common.cleanarchitecture.data.model.promo.info.PromoInfoResponse
import unnamed.hn7

data class ProductPhaseResponse(
    @hn7("duration") val duration: PeriodResponse? = null,
    @hn7("billing") val billing: BillingResponse? = null,
    @hn7("promos") val promos: List<PromoInfoResponse>? = null,
    @hn7("access_period") val accessPeriod: PeriodResponse? = null,
    @hn7("type") val type: String? = "",
)
