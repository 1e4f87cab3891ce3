/*
 * Describes one phase of a subscription plan, with each property tied to the key given to SerializedName.
 * ProductSubscriptionPlanResponse holds these both in its phase list and as its eligible phase.
 */
package by.a1.common.cleanarchitecture.data.model.product

import by.a1.common.cleanarchitecture.data.model.period.PeriodResponse
import by.a1.common.cleanarchitecture.data.model.promo.info.PromoInfoResponse
import com.google.gson.annotations.SerializedName

data class ProductPhaseResponse(
    @SerializedName("duration") val duration: PeriodResponse? = null,
    @SerializedName("billing") val billing: BillingResponse? = null,
    @SerializedName("promos") val promos: List<PromoInfoResponse>? = null,
    @SerializedName("access_period") val accessPeriod: PeriodResponse? = null,
    @SerializedName("type") val type: String? = "",
)
