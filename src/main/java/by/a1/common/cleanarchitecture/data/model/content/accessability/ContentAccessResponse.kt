/*
 * Models a content access answer: whether access is allowed, a text reason with its structured
 * reasonObject, the resource and an unparsed expiry string.
 */
package by.a1.common.cleanarchitecture.data.model.content.accessability

import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithIdResponse
import com.google.gson.annotations.SerializedName

/**
 * allowed defaults to null rather than false, so a missing key stays apart from an explicit
 * denial.
 */
data class ContentAccessResponse(
    @SerializedName("allowed") val allowed: Boolean? = null,
    @SerializedName("reason_object") val reasonObject: ContentAccessReasonResponse? = null,
    @SerializedName("reason") val reason: String? = "",
    @SerializedName("resource") val resource: ContentItemWithIdResponse? = null,
    @SerializedName("expires_at") val expiresAt: String? = "",
)
