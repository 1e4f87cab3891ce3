/*
 * Gson model of a favourite card's resource id and type, both of which may be absent.
 */
package by.a1.common.content.favorites

import com.google.gson.annotations.SerializedName

data class FavoriteCardDto(
    @SerializedName("resource_id")
    val resourceId: String?,
    @SerializedName("resource_type")
    val resourceType: String?,
)
