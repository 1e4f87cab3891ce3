/*
 * Pairs an id with its type; both are non-null and default to empty.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import com.google.gson.annotations.SerializedName

data class ContentTypedItemResponse(
    @SerializedName(value = "id") val id: String = "",
    @SerializedName(value = "object") val type: String = "",
)
