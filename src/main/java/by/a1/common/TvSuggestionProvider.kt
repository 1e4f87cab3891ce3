/*
 * Content provider that stores recent search queries for the app's search suggestions. The
 * companion lets other code save or clear those queries without holding a provider instance.
 */
package by.a1.common

import android.content.SearchRecentSuggestionsProvider
import android.provider.SearchRecentSuggestions

class TvSuggestionProvider : SearchRecentSuggestionsProvider() {
    init {
        // Queries-only mode stores just one line per entry, which is why save passes null as the
        // second line.
        setupSuggestions(authority, MODE)
    }

    companion object {
        private const val MODE: Int = SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES
        /**
         * The package name is used as the authority, so the provider must be declared under that
         * same authority.
         */
        private val authority = TvApplication.instance.packageName
        /**
         * Created on the first save or clear, so the application instance only has to exist by
         * then.
         */
        private val suggestionsDelegate = lazy {
            SearchRecentSuggestions(TvApplication.instance, authority, MODE)
        }

        private val suggestions
            get() = suggestionsDelegate.value

        fun save(query: String) {
            suggestions.saveRecentQuery(query, null)
        }

        fun clear() {
            suggestions.clearHistory()
        }
    }
}
