/*
 * Models one of three fixed segments whose enum type supplies both its id and a localized title,
 * while the companion factories build each kind from its items and a threshold for reporting more
 * items.
 */
package com.talnemex.v3.items

import by.a1.common.TvApplication
import com.talnemex.lib.R

data class ShortSegmentItem(
    val type: Type,
    override val items: List<Any>,
    val minSizeToExpand: Int
) : SegmentItem {
    override val id: String = type.key
    /**
     * The title is looked up when the item is built, so the application instance must already be
     * available at that point.
     */
    override val name: String = when (type) {
        Type.FAVORITE_CHANNELS -> R.string.my_channels
        Type.FAVORITE_MOVIES -> R.string.watch_later
        Type.CONTINUE_WATCHING -> R.string.continue_watching
    }.let { TvApplication.instance.getString(it) }
    /**
     * Reaching the threshold counts as having more: 5 items with a threshold of 5 gives true, and
     * 4 gives false.
     */
    override val hasMoreItems = items.size >= minSizeToExpand

    enum class Type(val key: String) {
        FAVORITE_CHANNELS("favorite_channels"),
        FAVORITE_MOVIES("favorite_movies"),
        CONTINUE_WATCHING("continue_watching")
    }

    companion object {

        fun favoriteChannels(items: List<Any>, minSizeToExpand: Int): ShortSegmentItem =
            ShortSegmentItem(Type.FAVORITE_CHANNELS, items, minSizeToExpand)

        fun favoriteMovies(items: List<Any>, minSizeToExpand: Int) =
            ShortSegmentItem(Type.FAVORITE_MOVIES, items, minSizeToExpand)

        fun continueWatching(items: List<Any>, minSizeToExpand: Int) =
            ShortSegmentItem(Type.CONTINUE_WATCHING, items, minSizeToExpand)
    }
}
