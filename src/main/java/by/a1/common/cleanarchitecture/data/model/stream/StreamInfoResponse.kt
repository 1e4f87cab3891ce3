/*
 * Lists allowed DRM schemes and platforms, each defaulting to an empty list.
 */
package by.a1.common.cleanarchitecture.data.model.stream

import com.google.gson.annotations.SerializedName

data class StreamInfoResponse(
    @SerializedName("allowed_drms")
    val drms: List<String> = emptyList(),
    @SerializedName("allowed_platforms")
    val platforms: List<String> = emptyList()
)
