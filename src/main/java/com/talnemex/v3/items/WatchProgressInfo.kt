/*
 * Pairs a content id with a watched percentage. No range is enforced on the percentage.
 */
package com.talnemex.v3.items

data class WatchProgressInfo(
    val id: String,
    val percents: Int
)
