/*
 * Describes where and how often player analytics are reported, with nested extra parameters.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.analytics

import unnamed.JsonName

/**
 * intervalSec defaults to null rather than zero, so a missing interval stays distinguishable.
 */
data class PlayerAnalyticsResponse(
    @JsonName("url")
        val url: String? = "",
    @JsonName("interval")
        val intervalSec: Int? = null,
    @JsonName("additional_parameters")
        val params: PlayerAnalyticsAdditionalParamsResponse? = null
)
