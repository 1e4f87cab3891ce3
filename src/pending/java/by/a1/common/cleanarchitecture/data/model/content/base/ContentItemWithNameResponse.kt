/*
 * Holds a named item with a slug, a short description, images and a pin-request flag, all
 * nullable.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.JsonKey

data class ContentItemWithNameResponse(
    @JsonKey(value = "id", alternate = ["iso2"]) val id: String? = "",
    @JsonKey(value = "name") val name: String? = "",
    @JsonKey(value = "slug") val slug: String? = "",
    @JsonKey(value = "subscription_page_subtitle") val shortDescription: String? = "",
    @JsonKey(value = "images") val images: List<ImageResponse>? = null,
    @JsonKey(value = "pin_request") val pinRequest: Boolean? = null
)
