/*
 * Gson-mapped offer phase with required billing and type, plus optional duration, access period
 * and promo list, left null when the JSON omits them.
 */
package by.a1.common.payments.products.dtos

import by.a1.common.content.events.dto.PeriodDto

import com.google.gson.annotations.SerializedName

data class PhaseDto(
    @SerializedName("duration")
    val duration: PeriodDto?,
    @SerializedName("billing")
    val billing: BillingDto,
    @SerializedName("promos")
    val promos: List<PromoInfoDto>?,
    @SerializedName("access_period")
    val accessPeriod: PeriodDto?,
    @SerializedName("type")
    val type: String
)
