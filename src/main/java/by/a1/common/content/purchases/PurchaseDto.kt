/*
 * Gson-mapped shape of a purchase record: its expiry, rent plan and status, plus the purchased
 * resource, which may nest its series and genres.
 */
package by.a1.common.content.purchases

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.payments.products.dtos.RentPlanDto
import com.google.gson.annotations.SerializedName

/**
 * expiresAt stays a raw string and is not parsed as a date here; resource is read from the plural
 * JSON key "resources" as one object, not a list.
 */
data class PurchaseDto(
    @SerializedName("expires_at") val expiresAt: String?,
    @SerializedName("rent_plan") val rentPlan: RentPlanDto?,
    @SerializedName("resources") val resource: ResourceDto?,
    @SerializedName("status") val status: String
) {
    /**
     * Its type property is filled from the JSON key "object".
     */
    data class ResourceDto(
        @SerializedName("id") val id: String,
        @SerializedName("slug") val slug: String,
        @SerializedName("name") val name: String?,
        @SerializedName("number") val number: Int?,
        @SerializedName("images") val images: List<ImageResponse>?,
        @SerializedName("object") val type: String,
        @SerializedName("series") val series: SeriesDto?,
        @SerializedName("genres") val genres: List<ItemWithNameDto>?
    )

    /**
     * Only id is non-nullable in this Kotlin type.
     */
    data class SeriesDto(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String?,
        @SerializedName("images") val images: List<ImageResponse>?
    )
}
