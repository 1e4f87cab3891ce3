/*
 * Gson response model for one channel's details. Each SerializedName maps a JSON key onto a
 * property. images and distribution have no annotation, so their JSON keys are the property names.
 * ChannelDetailsInfoItem.fromDto reads this model and replaces its nullable fields with defaults.
 */
package by.a1.common.content.channels

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.base.dtos.CertificationRatingDto
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.content.events.dto.CatchupAvailabilityDto
import by.a1.common.content.stream.dtos.StreamInfoDto
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection, so non-null types such as id are not checked while
 * parsing.
 */
class ChannelDetailsDto(
    @SerializedName("id") val id: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val descriptionHtml: String?,
    val images: List<ImageResponse>?,
    @SerializedName("markers") val markers: List<String>?,
    @SerializedName("live_preview") val preview: ImageResponse?,
    @SerializedName("catchup_availability") val catchupAvailability: CatchupAvailabilityDto?,
    val distribution: String?,
    @SerializedName("live_stream") val streamInfo: StreamInfoDto?,
    @SerializedName("position") val dvbPosition: Int?,
    @SerializedName("certification_ratings") val certificationRatings : List<CertificationRatingDto>?,
    @SerializedName("genres") val genres: List<ItemWithNameDto>?
)
