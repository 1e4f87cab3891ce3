/*
 * Gson-mapped entry of a continue-watching list: a watch progress id, a watched percentage as a
 * float, and the content card it belongs to.
 */
package by.a1.common.content.continuewatching

import androidx.compose.runtime.internal.StabilityInferred

import by.a1.common.content.cards.CardDto

import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 8)
class WatchProgressItemDto(
    @SerializedName("watch_progress_id") val watchProgressId: String,
    @SerializedName("percents_watched") val percentsWatched: Float,
    @SerializedName("card") val card: CardDto
)
