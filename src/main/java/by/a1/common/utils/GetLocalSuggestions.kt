/*
 * Fetches at most two search suggestions for a query from the content provider named in a
 * searchable activity's metadata, and wraps them as suggestion items. The system search lookup
 * runs once, when the object is built. Each query then builds a content URI from that metadata's
 * authority, path and selection, reads the first text column of each row and closes the cursor.
 */
package by.a1.common.utils

import android.app.SearchManager
import android.app.SearchableInfo
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri

import by.a1.common.content.search.SuggestionDto
import by.a1.common.content.search.SuggestionItem

class GetLocalSuggestions(
    private val context: Context,
    searchableActivity: String,
) {
    /**
     * Null when the lookup throws or the activity has no searchable metadata, so every later query
     * yields an empty list.
     */
    private val searchableInfo: SearchableInfo? = try {
        (context.getSystemService(Context.SEARCH_SERVICE) as SearchManager)
            .getSearchableInfo(
                ComponentName(
                    context.packageName,
                    searchableActivity
                )
            )
    } catch (e: Throwable) {
        null
    }

    private fun getSuggestionCursor(query: String): Cursor? {
        searchableInfo ?: return null
        // Without an authority there is no provider to ask, so no query is made.
        val suggestAuthority = searchableInfo.suggestAuthority ?: return null
        val suggestPath = searchableInfo.suggestPath
        val suggestSelection = searchableInfo.suggestSelection

        // With a selection the query goes as a selection argument, otherwise as the last path segment
        return context.contentResolver.query(
            Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(suggestAuthority)
                .query("").fragment("").apply {
                    if (suggestPath != null)
                        appendEncodedPath(suggestPath)
                    appendPath(SearchManager.SUGGEST_URI_PATH_QUERY)
                    if (suggestSelection == null) {
                        // For example, authority a with no path or selection and the query cat
                        // gives the path search_suggest_query/cat under authority a, with limit=2
                        // as a query parameter.
                        appendPath(query)
                    }

                    appendQueryParameter("limit", "2")
                }.build(),
            null, suggestSelection, if (suggestSelection != null) arrayOf(query) else null, null
        )
    }

    private fun getSuggestionDtos(query: String): List<SuggestionDto> {
        val items = mutableListOf<SuggestionDto>()

        // use closes the cursor even if reading throws, and the size check stops at two rows
        // whatever the provider returns.
        getSuggestionCursor(query)?.use { cursor -> cursor.run {
            if (moveToFirst()) {
                do {
                    items.add(SuggestionDto(getString(getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1))!!))
                } while (moveToNext() && items.size < 2)
            }
        } }

        return items
    }

    fun getSuggestionItems(query: String): List<SuggestionItem> =
        getSuggestionDtos(query).map { SuggestionItem.fromDto(it, true) }

    companion object
}
