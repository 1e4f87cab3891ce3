/*
 * Holds one live stream entry as Gson reads it from JSON, each property bound to its snake_case
 * key.
 */
package by.a1.common.content.radiostations

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key that is missing or null in the JSON leaves it null.
 */
data class LiveStreamDto(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("streaming_uid") val streamingUid: String?,
    @SerializedName("external_player_url") val externalPlayerUrl: String?,
    @SerializedName("allowed_drms") val allowedDrms: List<String>?,
    @SerializedName("allowed_platforms") val allowedPlatforms: List<String>?,
    @SerializedName("allowed_protocols") val allowedProtocols: List<String>?,
)
