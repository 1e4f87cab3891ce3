/*
 * Models a watched movie or episode with its id and progress but no timestamp. The companion's
 * converter builds it from a WatchHistoryItem, matching each subtype to its counterpart.
 */
package com.talnemex.v3.items

import by.a1.common.content.series.items.ShortEpisodeItem
import com.talnemex.difflist.WithId

sealed class WatchedItem : WithId {
    abstract override val id: String
    abstract val progressPercents: Int

    /**
     * The parameters put id before item, the reverse of WatchHistoryItem, so positional calls must
     * follow this order.
     */
    data class Movie(
        override val id: String,
        val item: ShortMoviePreviewItem,
        override val progressPercents: Int) : WatchedItem()
    data class Episode(
        override val id: String,
        val item: ShortEpisodeItem,
        override val progressPercents: Int) : WatchedItem()

    companion object {
        /**
         * The when covers both sealed subtypes exhaustively, so a new history subtype needs a new
         * branch. The id, item and progress are copied across.
         */
        fun fromHistory(item: WatchHistoryItem): WatchedItem =
            when (item) {
                is WatchHistoryItem.Movie -> Movie(
                    item.id,
                    item.item,
                    item.progressPercents
                )
                is WatchHistoryItem.Episode -> Episode(
                    item.id,
                    item.item,
                    item.progressPercents
                )
            }
    }
}
