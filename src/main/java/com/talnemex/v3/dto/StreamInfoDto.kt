/*
 * Lists allowed DRM and platform names from allowed_drms and allowed_platforms; either list may be
 * null.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class StreamInfoDto(
    @SerializedName("allowed_drms")
    val drms: List<String>?,
    @SerializedName("allowed_platforms")
    val platforms: List<String>?
)
