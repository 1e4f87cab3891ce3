package com.talnemex.utils

import android.app.Activity
import android.app.SearchManager
import android.net.Uri
import com.talnemex.api.rest
import by.a1.common.content.ContentType
import com.talnemex.v3.items.SearchSuggestionItem
import rx.Single

/**
 * The search widget's suggestions (written from SearchWidgetPresenter, which names it): the
 * queries saved on the device (the recent-suggestions provider under the package's authority, as
 * LocalSuggestionsManager saves them), then the server's top match and suggestions for the query.
 */
class SearchSuggestionsHelper(private val activity: Activity) {

    fun getLocalSuggestions(query: String): List<SearchSuggestionItem> {
        val uri = Uri.parse("content://${activity.packageName}/${SearchManager.SUGGEST_URI_PATH_QUERY}")
        val titles = mutableListOf<String>()
        activity.contentResolver.query(uri, null, null, arrayOf(query), null)?.use { cursor ->
            val column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)
            while (column >= 0 && cursor.moveToNext()) titles += cursor.getString(column)
        }
        return titles.map { SearchSuggestionItem(it, SearchSuggestionItem.Info.Local) }
    }

    fun getServerSuggestions(query: String): Single<List<SearchSuggestionItem>> {
        if (query.isBlank()) return Single.just(emptyList())
        val topMatch = rest.topMatch(query).map { response ->
            response.data.map {
                SearchSuggestionItem(it.name, SearchSuggestionItem.Info.TopMatch(ContentType.castFromString(it.type), it.id))
            }
        }
        val suggestions = rest.searchSuggestions(query).map { response ->
            response.data.mapNotNull { dto -> dto.value?.let { SearchSuggestionItem(it, SearchSuggestionItem.Info.Server) } }
        }
        return Single.zip(topMatch, suggestions) { top, server -> top + server }
    }
}
