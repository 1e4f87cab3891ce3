/*
 * Provides recent search suggestions, using the application package name as the authority and
 * saving queries only. The companion's clearHistory and saveQuery write through one lazily created
 * SearchRecentSuggestions bound to that same authority and mode.
 */
package com.talnemex.common

import android.content.SearchRecentSuggestionsProvider
import android.provider.SearchRecentSuggestions

class TvSuggestionProvider : SearchRecentSuggestionsProvider() {
    init {
        // Runs in the constructor, so the provider is set up before any query reaches it.
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES)
    }

    companion object {
        /**
         * Read when the companion is initialized, so the application instance must already exist.
         */
        private val AUTHORITY = TvApplication.getInstance().packageName
        private val suggestions by lazy {
            SearchRecentSuggestions(
                TvApplication.getInstance(),
                AUTHORITY,
                SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES
            )
        }

        fun clearHistory() = suggestions.clearHistory()

        fun saveQuery(query: String) = suggestions.saveRecentQuery(query, null)
    }
}
