/*
 * Holds one rent plan read from keyed data, with each property tagged by hn7 with its source key,
 * and every field nullable with a default.
 */
package by.a1.common.cleanarchitecture.data.model.product.rentplan

import by.a1.common.cleanarchitecture.data.model.period.PeriodResponse
import by.a1.common.cleanarchitecture.data.model.product.ProductPhaseResponse
import unnamed.hn7

/**
 * The key access_period fills availableForDuration, while the key duration fills
 * startWatchingInPeriod.
 */
data class ProductRentPlanResponse(
    @hn7("id")
    val id: String? = "",
    @hn7("name")
    val name: String? = "",
    @hn7("access_period")
    val availableForDuration: PeriodResponse? = null,
    @hn7("duration")
    val startWatchingInPeriod: PeriodResponse? = null,
    @hn7("phases")
    val phases: List<ProductPhaseResponse>? = null,
    @hn7("type")
    val type: String? = "",
    @hn7("quality")
    val quality: String? = ""
)
