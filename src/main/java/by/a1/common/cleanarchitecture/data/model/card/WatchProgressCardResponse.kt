/*
 * Gson model that pairs a card with how much of it was watched; any key missing from the JSON
 * leaves its field null.
 */
package by.a1.common.cleanarchitecture.data.model.card

import com.google.gson.annotations.SerializedName

data class WatchProgressCardResponse(
    @SerializedName("watch_progress_id")
    private val watchProgressId: String?,
    @SerializedName("percents_watched")
    val percentsWatched: Float?,
    @SerializedName("card")
    val card: CardResponse?,
)
