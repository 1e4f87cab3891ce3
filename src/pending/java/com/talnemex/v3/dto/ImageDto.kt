/*
 * Describes one image: its type, URL template and original pixel size, all nullable. It is
 * Serializable, so it can go through Java serialization.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ImageDto(
    val type: String?,
    @SerializedName("url_template")
    val url: String?,
    @SerializedName("original_width")
    val width: Int?,
    @SerializedName("original_height")
    val height: Int?
) : Serializable
