/*
 * Gson-mapped lists of DRM and platform names from allowed_drms and allowed_platforms.
 */
package by.a1.common.content.stream.dtos

import com.google.gson.annotations.SerializedName

data class StreamInfoDto(
    @SerializedName("allowed_drms")
    val drms: List<String>?,
    @SerializedName("allowed_platforms")
    val platforms: List<String>?
)
