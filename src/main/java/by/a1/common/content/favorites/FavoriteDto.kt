/*
 * Gson wrapper for one entry of the favourites list; its card may be missing.
 */
package by.a1.common.content.favorites

import com.google.gson.annotations.SerializedName

data class FavoriteDto(
    @SerializedName("card")
    val card: FavoriteCardDto?,
)
