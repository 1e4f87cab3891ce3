/*
 * A stadium's title and city, both defaulting to empty but nullable.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import com.google.gson.annotations.SerializedName

data class StadiumResponse(
    @SerializedName("title") val title: String? = "",
    @SerializedName("city") val city: String? = ""
)
