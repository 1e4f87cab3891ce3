/*
 * Describes one radio station, with text fields, bitrate, ratings, genres, images and an optional
 * nested live stream; every field is nullable and optional.
 */
package by.a1.common.cleanarchitecture.data.model.content.radio

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.hn7

data class RadioResponse(
    @hn7("id") val id: String? = null,
    @hn7("name") val name: String? = null,
    @hn7("description") val description: String? = null,
    @hn7("number") val number: String? = null,
    @hn7("bitrate") val bitrate: Int? = null,
    @hn7("distribution") val distribution: String? = null,
    @hn7("certification_ratings") val certificationRatings: List<ContentCertificationRatingResponse>? = null,
    @hn7("live_stream") val liveStream: RadioLiveStreamResponse? = null,
    @hn7("genres") val genres: List<ContentItemWithNameResponse>? = emptyList(),
    @hn7("images") val images: List<ImageResponse>? = emptyList(),
)
