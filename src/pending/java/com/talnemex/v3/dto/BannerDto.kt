package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson fills this; textPosition is read from the "text_position" key.
 */
class BannerDto(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val deeplink: String?, // app link on the application side
    val images: List<ImageDto>?,
    @SerializedName("text_position") val textPosition: String?
)
