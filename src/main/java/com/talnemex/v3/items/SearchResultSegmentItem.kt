/*
 * Represents one section of search results for a single content type, with its header name built
 * once at construction from a string resource and the total count. The companion create adapts a
 * paginated chunk: items come straight from it, the more-items flag follows whether a next page
 * exists, and the count falls back to the loaded size.
 */
package com.talnemex.v3.items

import by.a1.common.TvApplication
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.lib.R
import com.talnemex.v3.items.params.PaginatedSearchParams
import java.util.Locale

data class SearchResultSegmentItem(
    val type: Type,
    override val items: List<Any>,
    override val hasMoreItems: Boolean,
    val query: String,
    val totalCount: Int,
    val startDate: Long? = null,
    val endDate: Long? = null
) : SegmentItem {

    override val name: String

    /**
     * The id comes from the type key, so two segments of the same type share an id whatever their
     * query or items.
     */
    override val id: String
        get() = type.key

    init {
        name = TvApplication.instance.getString(
            when (type) {
                Type.CHANNELS -> R.string.search_header_channels
                Type.MOVIES -> R.string.search_header_movies
                Type.EVENTS -> R.string.search_header_on_air
                Type.SERIES -> R.string.search_header_series
                Type.AUDIOSHOWS -> R.string.search_header_audioshows
                Type.RADIO -> R.string.search_header_radio_stations
            },
            String.format(Locale.getDefault(), "%d", totalCount)
        )
    }

    enum class Type(val key: String) {
        CHANNELS(key = "channels_search"),
        MOVIES(key = "movies_search"),
        EVENTS(key = "events_search"),
        SERIES(key = "series_search"),
        AUDIOSHOWS(key = "audioshows_search"),
        RADIO(key = "radio_search")
    }

    companion object {

        /**
         * With 20 loaded items, no next params and a null possible total, this gives hasMoreItems
         * false and a header count of 20.
         */
        fun create(
            chunk: ItemsChunk<PaginatedSearchParams, Any>,
            type: Type,
            query: String,
            startDate: Long? = null,
            endDate: Long? = null
        ) = SearchResultSegmentItem(
            type = type,
            items = chunk.items,
            hasMoreItems = chunk.nextChunkParams != null,
            query = query,
            totalCount = chunk.possibleTotalCount ?: chunk.items.size,
            startDate = startDate,
            endDate = endDate
        )
    }
}
