/*
 * Gson-mapped purchase with a required status string, plus optional expiry text, rent plan and
 * purchased resource. Nested types describe the resource and the series it may belong to.
 */
package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.ImageDto
import by.a1.common.content.base.dtos.ItemWithNameDto

class PurchaseDto(
    @SerializedName("expires_at") val expiresAt: String?,
    @SerializedName("rent_plan") val rentPlan: RentPlanDto?,
    val resource: ResourceDto?,
    val status: String
) {

    /**
     * The JSON key "object" is read into type, since object is a Kotlin keyword.
     */
    class ResourceDto(
        val id: String,
        val name: String?,
        val number: Int?,
        val images: List<ImageDto>?,
        @SerializedName("object") val type: String,
        val series: SeriesDto?,
        val genres: List<ItemWithNameDto>?
    )

    class SeriesDto(
        val id: String,
        val name: String?,
        val images: List<ImageDto>?
    )
}
