/*
 * Gson model of Android client settings: recommendation channels, collection loading limits, an
 * adult check timeout, card text and channel update options, and scale coefficients.
 */
package by.a1.common.cleanarchitecture.data.model.configs.android

import by.a1.common.cleanarchitecture.data.model.recommendations.RecommendationChannelResponse

import com.google.gson.annotations.SerializedName

/**
 * A missing list key yields an empty list and any other missing key yields null, unless the JSON
 * sends an explicit null.
 */
data class AndroidConfigResponse(
    @SerializedName("recommendation_channels")
    val recommendationChannels: List<RecommendationChannelResponse>? = listOf(),
    @SerializedName("collection_items_loading_limit")
    val collectionItemsLoadingLimit: Int? = null,
    @SerializedName("collection_pagination_loading_limit")
    val collectionPaginationLoadingLimit: Int? = null,
    @SerializedName("adult_check_timeout_s")
    val adultCheckTimeout: Int? = null,
    @SerializedName("cards_without_text")
    val cardsWithoutText: Boolean? = null,
    @SerializedName("time_update_channel_mutation")
    val timeUpdateChannelMutation: Int? = null,
    @SerializedName("scale_coefficient")
    val scaleCoefficient: List<AndroidConfigScaleCoefficientResponse>? = listOf(),
)
