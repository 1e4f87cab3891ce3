/*
 * Gson fills this holder from a search match, taking type from the JSON "object" field.
 */
package com.talnemex.common.features.search

import com.google.gson.annotations.SerializedName
import by.a1.common.content.images.ImageDto

class TopMatchDto(
    val id: String,
    val name: String,
    val images: List<ImageDto>?,
    @SerializedName("object") val type: String
)
