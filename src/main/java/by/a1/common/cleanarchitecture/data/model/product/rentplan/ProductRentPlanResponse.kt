/*
 * Holds one rent plan read from keyed data, with each property tagged by SerializedName with its source key,
 * and every field nullable with a default.
 */
package by.a1.common.cleanarchitecture.data.model.product.rentplan

import by.a1.common.cleanarchitecture.data.model.period.PeriodResponse
import by.a1.common.cleanarchitecture.data.model.product.ProductPhaseResponse
import com.google.gson.annotations.SerializedName

/**
 * The key access_period fills availableForDuration, while the key duration fills
 * startWatchingInPeriod.
 */
data class ProductRentPlanResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("access_period")
    val availableForDuration: PeriodResponse? = null,
    @SerializedName("duration")
    val startWatchingInPeriod: PeriodResponse? = null,
    @SerializedName("phases")
    val phases: List<ProductPhaseResponse>? = null,
    @SerializedName("type")
    val type: String? = "",
    @SerializedName("quality")
    val quality: String? = ""
)
