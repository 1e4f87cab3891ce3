/*
 * Turns each page of watched movies and episodes into a list with date headers. interact maps the
 * delegate's chunk with copy, so its pagination data is kept and only the items are replaced.
 * createListWithHeaders puts a ContinueWatchingHeader before each ShortWatchedItem whose date
 * label differs from the last header's. The "last header" state starts fresh on every call, so
 * each chunk is handled on its own.
 */
package com.talnemex.v3.interactors.watched

import android.text.format.DateFormat
import android.text.format.DateUtils
import by.a1.common.TvApplication
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.lib.R
import com.talnemex.v3.items.ContinueWatchingHeader
import com.talnemex.v3.items.ShortWatchedItem
import by.a1.common.api.PaginationParams
import java.util.Date
import rx.Single

class GetWatchedMoviesAndEpisodesWithHeadersInteractor : GetChunkInteractor<PaginationParams, Any> {
    private val getWatchedInteractor = GetWatchedMoviesAndEpisodesInteractor()

    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, Any>> {
        return getWatchedInteractor.interact(params).map {
            it.copy(items = createListWithHeaders(it.items))
        }
    }

    private fun createListWithHeaders(source: List<Any>): List<Any> {
        val res = mutableListOf<Any>()
        var lastHeader: ContinueWatchingHeader? = null
        source.forEach {
            if (it is ShortWatchedItem) {
                val updateDateLabel = getLastUpdateDateLabel(it.updatedAt)
                // A null label, from an item with no updatedAt, adds no header and leaves
                // lastHeader as it was. So dates A, null, A give one header, and entries that are
                // not ShortWatchedItem pass through untouched.
                if (updateDateLabel != lastHeader?.text && updateDateLabel != null) {
                    lastHeader = ContinueWatchingHeader(updateDateLabel)
                    res += lastHeader!!
                }
            }
            res += it
        }
        return res
    }

    private fun getLastUpdateDateLabel(updateDate: Date?) = when {
        updateDate == null -> null
        DateUtils.isToday(updateDate.time) -> TvApplication.instance.getString(R.string.today)
        else -> DateFormat.format(headerFormat, updateDate.time).toString()
    }

    companion object {
        private const val headerFormat = "d MMMM yyyy"
    }
}
