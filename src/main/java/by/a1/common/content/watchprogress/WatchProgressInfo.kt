/*
 * Reduced watch-progress pair: an item id with its watched percentage.
 */
package by.a1.common.content.watchprogress

data class WatchProgressInfo(
    val id: String,
    val percents: Int
)
