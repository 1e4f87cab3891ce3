/*
 * Gson model of a person, with full_name and original_name mapped to name and originalName; images
 * may be absent.
 */
package com.talnemex.common.content.actors

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto

class PersonDto(
    val id: String,
    val slug: String,
    @SerializedName("full_name")
    val name: String,
    @SerializedName("original_name")
    val originalName: String?,
    val description: String,
    val images: List<ImageDto>?
)
