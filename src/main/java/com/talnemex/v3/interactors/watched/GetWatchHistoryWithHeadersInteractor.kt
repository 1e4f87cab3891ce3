/*
 * Wraps GetWatchHistoryInteractor and converts its chunk into a mixed list of date headers and
 * WatchedItem rows. Paging fields such as nextChunkParams and possibleTotalCount are copied over
 * unchanged.
 */
package com.talnemex.v3.interactors.watched

import android.text.format.DateFormat
import android.text.format.DateUtils
import by.a1.common.TvApplication
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.lib.R
import com.talnemex.v3.items.ContinueWatchingHeader
import com.talnemex.v3.items.WatchHistoryItem
import com.talnemex.v3.items.WatchedItem
import by.a1.common.api.PaginationParams
import rx.Single
import java.util.ArrayList
import java.util.Date

class GetWatchHistoryWithHeadersInteractor : GetChunkInteractor<PaginationParams, Any> {
    private val getWatchedInteractor = GetWatchHistoryInteractor()

    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, Any>> =
        getWatchedInteractor
            .interact(params)
            .map { it.mapItems() }

    private fun ItemsChunk<PaginationParams, WatchHistoryItem>.mapItems() =
        ItemsChunk(
            items = items.createListWithHeaders(),
            nextChunkParams = nextChunkParams,
            possibleTotalCount = possibleTotalCount
        )

    /**
     * Walks the items in the given order and opens a new ContinueWatchingHeader whenever the date
     * label changes. For example, labels A, A, B produce header A, item, item, header B, item.
     * lastHeader is local to each chunk, so if a new chunk begins on the same day the previous
     * chunk ended, that day's header appears again.
     */
    private fun List<WatchHistoryItem>.createListWithHeaders(): List<Any> {
        val result = ArrayList<Any>()

        var lastHeader: ContinueWatchingHeader? = null

        this.forEach { watchHistoryItem ->
            val label = watchHistoryItem.updatedAt.getLastUpdateDateLabel()

            // Items with a null updatedAt get a null label. They add no header and stay under the
            // previous one.
            if (label != lastHeader?.text && label != null) {
                ContinueWatchingHeader(label).also {
                    lastHeader = it
                    result.add(it)
                }
            }

            result.add(WatchedItem.fromHistory(watchHistoryItem))
        }

        return result
    }

    /**
     * Returns null for a null date and the localized today string for today's timestamps. Any
     * other date is formatted with headerFormat as day, full month name and four-digit year.
     */
    private fun Date?.getLastUpdateDateLabel() = this?.let {
        if (DateUtils.isToday(it.time)) {
            TvApplication.instance.getString(R.string.today)
        } else {
            DateFormat.format(headerFormat, it.time).toString()
        }
    }

    companion object {
        private const val headerFormat = "d MMMM yyyy"
    }
}
