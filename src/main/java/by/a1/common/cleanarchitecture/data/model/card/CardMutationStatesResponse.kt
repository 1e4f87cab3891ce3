/*
 * Gson reads one timed variant of a card: start and end times as strings, a progress-line flag and
 * the card shown for that span.
 */
package by.a1.common.cleanarchitecture.data.model.card

import com.google.gson.annotations.SerializedName

data class CardMutationStatesResponse(
    @SerializedName("start_at") val startAt: String? = "",
    @SerializedName("end_at") val endAt: String? = "",
    @SerializedName("disable_progress_line") val disableProgressLine: Boolean? = null,
    @SerializedName("card") val card: CardResponse? = null
)
