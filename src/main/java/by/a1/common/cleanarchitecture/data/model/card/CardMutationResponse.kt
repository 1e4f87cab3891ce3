/*
 * Gson pairs a card id with its list of timed state variants; a missing states key gives an empty
 * list.
 */
package by.a1.common.cleanarchitecture.data.model.card

import com.google.gson.annotations.SerializedName

data class CardMutationResponse(
    @SerializedName("card_id") var id: String? = null,
    @SerializedName("states") var states: List<CardMutationStatesResponse> = emptyList()
)
