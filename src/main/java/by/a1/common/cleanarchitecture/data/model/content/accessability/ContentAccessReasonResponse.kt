/*
 * Describes an access reason: a status, the JSON "object" key read into purchaseObject, and an
 * optional nested rent plan.
 */
package by.a1.common.cleanarchitecture.data.model.content.accessability

import com.google.gson.annotations.SerializedName

data class ContentAccessReasonResponse(
    @SerializedName("status") val status: String? = "",
    @SerializedName("object") val purchaseObject: String? = "",
    @SerializedName("rent_plan") val rentPlan: ContentAccessReasonRentPlanResponse? = null,
)
