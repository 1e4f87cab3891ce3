/*
 * Holds a named item with a slug, a short description, images and a pin-request flag, all
 * nullable.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

data class ContentItemWithNameResponse(
    @SerializedName(value = "id", alternate = ["iso2"]) val id: String? = "",
    @SerializedName(value = "name") val name: String? = "",
    @SerializedName(value = "slug") val slug: String? = "",
    @SerializedName(value = "subscription_page_subtitle") val shortDescription: String? = "",
    @SerializedName(value = "images") val images: List<ImageResponse>? = null,
    @SerializedName(value = "pin_request") val pinRequest: Boolean? = null
)
