/*
 * Holds the full description of one channel as Gson decodes it from a JSON response, with each
 * property bound to its JSON key by @SerializedName. Several keys map to different Kotlin names,
 * so "live_preview", "live_stream" and "position" arrive as preview, streamInfo and dvbPosition.
 * Nested images, stream info, catch-up availability, ratings and genres are decoded into their own
 * response types.
 */
package by.a1.common.cleanarchitecture.data.model.content.channels

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.content.events.CatchupAvailabilityResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so a missing
 * key keeps its default: "" for text fields and null for the rest. An explicit JSON null still
 * sets the property to null, which is why every type is nullable.
 */
data class ChannelDetailsResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("slug")
    val slug: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("description")
    val descriptionHtml: String? = "", // In some scenarios could be html
    @SerializedName("images")
    val images: List<ImageResponse>? = null,
    @SerializedName("markers")
    val markers: List<String>? = null,
    @SerializedName("live_preview")
    val preview: ImageResponse? = null,
    @SerializedName("catchup_availability")
    val catchupAvailability: CatchupAvailabilityResponse? = null,
    @SerializedName("distribution")
    val distribution: String? = "",
    @SerializedName("live_stream")
    val streamInfo: StreamInfoResponse? = null,
    @SerializedName("position")
    val dvbPosition: Int? = null,
    @SerializedName("certification_ratings")
    val certificationRatings: List<ContentCertificationRatingResponse>? = null,
    @SerializedName("genres")
    val genres: List<ContentItemWithNameResponse>? = null
)
