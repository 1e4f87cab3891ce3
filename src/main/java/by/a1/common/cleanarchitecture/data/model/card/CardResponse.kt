/*
 * Gson maps a content card's JSON onto mutable fields covering display texts, the linked resource,
 * icons, images, tags and ratings. The same type is nested inside mutation states and favorite
 * entries, so changes to its fields reach all three payloads.
 */
package by.a1.common.cleanarchitecture.data.model.card

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.rating.RatingResponse
import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so code that builds one by hand must pass every argument, even if it
 * is null.
 */
data class CardResponse(
    @SerializedName("id") var id: String?,
    @SerializedName("name") var name: String?,
    @SerializedName("additional_name") var additionalName: String?,
    @SerializedName("hover_text") var focusedTitle: String?,
    @SerializedName("hover_additional_text") var focusedSubtitle: String?,
    @SerializedName("resource_name") var resourceName: String?,
    @SerializedName("resource_id") var resourceId: String?,
    @SerializedName("resource_type") var resourceType: String?,
    @SerializedName("deeplink") var deeplink: String?,
    @SerializedName("modification") var modification: String?,
    @SerializedName("mutable") var mutable: Boolean?,
    @SerializedName("duration") var duration: String?,
    @SerializedName("additional_text") var additionalText: String?,
    @SerializedName("genres_list") var genresList: String?,
    @SerializedName("card_icon") var cardIcon: ImageResponse?,
    @SerializedName("content_icon") var studioIcon: ImageResponse?,
    @SerializedName("images") var images: List<ImageResponse>?,
    @SerializedName("certification_tags") var certificationTags: List<String>?,
    @SerializedName("content_tags") var contentTags: List<String>?,
    @SerializedName("image_shape") var imageShape: String?,
    @SerializedName("ratings") var ratings: List<RatingResponse>?
)
