/*
 * Holds one news item decoded from JSON, with snake_case keys such as published_at mapped to
 * property names by SerializedName.
 */
package com.talnemex.v3.dto

import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName

class NewsDto(
    val id: String,
    val slug: String,
    val name: String,
    val body: String,
    @SerializedName("published_at")
    val publishedAt: String,
    val images: List<ImageDto>?,
    @SerializedName("video_file")
    val streamInfo: StreamInfoDto?
)
