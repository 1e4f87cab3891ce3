/*
 * Pairs the previous and next radio stations; either side stays null when not given.
 */
package by.a1.common.cleanarchitecture.data.model.content.radio

import com.google.gson.annotations.SerializedName

data class RadioRelatedResponse(
    @SerializedName("prev_radiostation") val previous: RadioResponse? = null,
    @SerializedName("next_radiostation") val next: RadioResponse? = null,
)
