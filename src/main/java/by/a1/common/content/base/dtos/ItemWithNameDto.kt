/*
 * Gson-mapped named item exposing its id through WithId; the parcelize plugin generates its
 * Parcelable code, so it can be put in a Bundle or Intent.
 */
package by.a1.common.content.base.dtos

import android.os.Parcelable
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.features.difflist.WithId
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ItemWithNameDto(
    @SerializedName(
        value = "id",
        alternate = ["iso2"]
    ) override val id: String,
    @SerializedName("name") val name: String?,
    @SerializedName("slug") val slug: String?,
    @SerializedName("subscription_page_subtitle") val shortDescription: String?,
    @SerializedName("images") val images: List<ImageResponse>,
    @SerializedName("pin_request") val pinRequest: Boolean?,
) : WithId, Parcelable
