/*
 * Models one watch-history entry as either an episode or a movie behind a sealed base. Each entry
 * carries the shown item, its id, a progress percentage and the time it was last updated.
 */
package com.talnemex.v3.items

import by.a1.common.content.series.items.ShortEpisodeItem
import com.talnemex.difflist.WithId

import java.util.Date

sealed class WatchHistoryItem : WithId {
    abstract override val id: String
    abstract val progressPercents: Int
    /**
     * Only the history form keeps this time. WatchedItem.fromHistory drops it when converting.
     */
    abstract val updatedAt: Date

    data class Episode(
        val item: ShortEpisodeItem,
        override val id: String,
        override val progressPercents: Int,
        override val updatedAt: Date
    ) : WatchHistoryItem()

    data class Movie(
        val item: ShortMoviePreviewItem,
        override val id: String,
        override val progressPercents: Int,
        override val updatedAt: Date
    ) : WatchHistoryItem()
}
