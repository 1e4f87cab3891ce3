/*
 * Describes one segment of a product's content of a single kind, with a combined id and a header
 * naming the kind and its total count.
 */
package com.talnemex.v3.items

import by.a1.common.payments.NamedItem
import by.a1.common.TvApplication
import com.talnemex.lib.R
import java.io.Serializable
import java.util.Locale

data class ContentByProductSegment(
        val product: NamedItem,
        override val items: List<Any>,
        override val hasMoreItems: Boolean,
        val type: Type,
        val totalCount: Int
) : SegmentItem, Serializable {

    /**
     * Product id followed by the kind key, e.g. "42" and MOVIES give "42movies".
     */
    override val id = product.id + type.key
    /**
     * Stays null when no application instance is available.
     */
    override val name: String? = TvApplication.instance?.run {
        getString(
                when (type) {
                    Type.CHANNELS -> R.string.search_header_channels
                    Type.MOVIES -> R.string.search_header_movies
                    Type.SERIES -> R.string.search_header_series
                }, String.format(Locale.getDefault(), "%d", totalCount)
        )
    }

    enum class Type(val key: String) {
        CHANNELS("channels"),
        MOVIES("movies"),
        SERIES("series")
    }
}
