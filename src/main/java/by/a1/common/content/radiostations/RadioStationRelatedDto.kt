/*
 * Pairs the previous and next radio station read from JSON; either may be null.
 */
package by.a1.common.content.radiostations

import com.google.gson.annotations.SerializedName

data class RadioStationRelatedDto(
    @SerializedName("prev_radiostation")
    val previous: RadioStationDto?,
    @SerializedName("next_radiostation")
    val next: RadioStationDto?
)
