/*
 * Gson model of one continue-watching entry: the card, plus its watch-progress id and the
 * percentage watched.
 */
package com.talnemex.common.content.continuewatching

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.cards.CardDto

class WatchProgressItemDto(
    @SerializedName("watch_progress_id") val watchProgressId: String,
    @SerializedName("percents_watched") val percentsWatched: Float,
    val card: CardDto
)
