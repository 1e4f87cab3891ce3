/*
 * Holds a short audioshow record read by Gson; the JSON key alt_description fills description,
 * which may be null.
 */
package com.talnemex.v3.dto

import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName

class ShortAudioshowDto(
    val id: String,
    val name: String,
    @SerializedName("alt_description")
    val description: String?,
    val images: List<ImageDto>,
    val markers: List<String>?
)
