/*
 * Gson fills the previous and next stations from JSON; toRelatedDto passes both, possibly null,
 * into RadioStationRelatedDto.
 */
package by.a1.common.content.radiostations

import com.google.gson.annotations.SerializedName

data class RadioStationRelatedWrapperDto(

    @SerializedName("prev_radiostation")
    val prev: RadioStationDto?,

    @SerializedName("next_radiostation")
    val next: RadioStationDto?
) {

    fun toRelatedDto():RadioStationRelatedDto {
        return RadioStationRelatedDto(prev, next)
    }
}
