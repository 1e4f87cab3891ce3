/*
 * Holds one news item as parsed from JSON by Gson, each property filled from the key named in its
 * SerializedName annotation.
 */
package by.a1.common.cleanarchitecture.data.model.content.news

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor and keys absent from the
 * JSON keep these defaults.
 */
internal data class NewsResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("slug") val slug: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("body") val body: String = "",
    @SerializedName("published_at") val publishedAt: String = "",
    @SerializedName("images") val images: List<ImageResponse>? = null,
    @SerializedName("video_file") val streamInfo: StreamInfoResponse? = null,
)
