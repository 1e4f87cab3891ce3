/*
 * Pairs a content id with its type, read from the "object" key.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import com.google.gson.annotations.SerializedName

data class ContentItemWithIdResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("object") val contentType: String? = "",
)
