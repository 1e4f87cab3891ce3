/*
 * Gson-mapped payload listing, for one card id, the states that card moves through, each with
 * start and end strings, an optional progress-line switch and its card.
 */
package by.a1.common.content.cards.mutations

import by.a1.common.content.cards.CardDto
import com.google.gson.annotations.SerializedName

class CardMutationsDto(
    @SerializedName("card_id") val id: String,
    @SerializedName("states") val states: List<StateDto>
) {
    class StateDto(

        @SerializedName("start_at") val startAt: String,
        @SerializedName("end_at") val endAt: String,
        @SerializedName("disable_progress_line") val disableProgressLine: Boolean?,
        @SerializedName("card") val card: CardDto
    )
}
