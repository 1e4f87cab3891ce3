/*
 * Gson model pairing an item's id with its JSON "object" type string.
 */
package by.a1.common.content.base.dtos

import com.google.gson.annotations.SerializedName

data class TypedItemDto(
    @SerializedName("id") val id: String,
    @SerializedName("object") val type: String
)
