/*
 * Describes a radio station's live stream, with ids, names, an external player URL and
 * allowed-value lists; every field is nullable and optional.
 */
package by.a1.common.cleanarchitecture.data.model.content.radio

import com.google.gson.annotations.SerializedName

data class RadioLiveStreamResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("streaming_uid") val streamingUid: String? = null,
    @SerializedName("external_player_url") val externalPlayerUrl: String? = null,
    @SerializedName("allowed_drms") val allowedDrms: List<String>? = emptyList(),
    @SerializedName("allowed_platforms") val allowedPlatforms: List<String>? = emptyList(),
    @SerializedName("allowed_protocols") val allowedProtocols: List<String>? = emptyList(),
)
