/*
 * Gson target holding only a season number, read from JSON "number".
 */
package by.a1.common.content.series.items

import com.google.gson.annotations.SerializedName

data class SeasonNumberDto(
    @SerializedName("number")
    val number: Int
)
