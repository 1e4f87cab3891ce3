/*
 * Holds the Android section of the remote config as Gson reads it from JSON, with each property
 * bound to its snake_case key. AndroidConfigItem.fromDto turns it into values with defaults.
 */
package by.a1.common.configs.android

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves null here rather than failing
 * parsing.
 */
class AndroidConfigDto(
    @SerializedName("recommendation_channels")
    val recommendationChannels: List<RecommendationChannelDto>?,
    @SerializedName("collection_items_loading_limit")
    val collectionItemsLoadingLimit: Int?,
    @SerializedName("collection_pagination_loading_limit")
    val collectionPaginationLoadingLimit: Int?,
    @SerializedName("adult_check_timeout_s")
    val adultCheckTimeout: Int?,
    @SerializedName("cards_without_text")
    val cardsWithoutText: Boolean?,
    @SerializedName("time_update_channel_mutation")
    val timeUpdateChannelMutation: Int?,
    @SerializedName("scale_coefficient")
    val scaleCoefficient: List<ScaleCoefficientDto>?,
    @SerializedName("test_reminds_downloads_notification_time_in_minutes")
    val testRemindsDownloadsNotificationTimeInMinutes: Int? = null,
)
