/*
 * Describes a banner's video file: an external player URL plus the DRMs, platforms and protocols
 * allowed for it.
 */
package by.a1.common.cleanarchitecture.data.model.banners

import com.google.gson.annotations.SerializedName

data class BannerVideoFileResponse(
    @SerializedName("external_player_url") val externalPlayerUrl: String? = "",
    @SerializedName("allowed_drms") val allowedDrms: List<String>? = emptyList(),
    @SerializedName("allowed_platforms") val allowedPlatforms: List<String>? = emptyList(),
    @SerializedName("allowed_protocols") val allowedProtocols: List<String>? = emptyList()
)
