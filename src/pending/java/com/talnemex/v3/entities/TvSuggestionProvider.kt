/*
 * Recent-search suggestions provider using the app package name as authority in query-only mode,
 * the same settings LocalSuggestionsManager writes with.
 */
package com.talnemex.v3.entities

import android.content.SearchRecentSuggestionsProvider
import by.a1.common.TvApplication

class TvSuggestionProvider : SearchRecentSuggestionsProvider() {
    companion object {
        val authority: String? by lazy { TvApplication.instance.packageName }
        val MODE: Int = SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES
    }

    init {
        setupSuggestions(
            authority,
            MODE
        )
    }
}
