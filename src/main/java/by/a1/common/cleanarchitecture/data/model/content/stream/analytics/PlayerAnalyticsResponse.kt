/*
 * Describes where and how often player analytics are reported, with nested extra parameters.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.analytics

import com.google.gson.annotations.SerializedName

/**
 * intervalSec defaults to null rather than zero, so a missing interval stays distinguishable.
 */
data class PlayerAnalyticsResponse(
    @SerializedName("url")
        val url: String? = "",
    @SerializedName("interval")
        val intervalSec: Int? = null,
    @SerializedName("additional_parameters")
        val params: PlayerAnalyticsAdditionalParamsResponse? = null
)
