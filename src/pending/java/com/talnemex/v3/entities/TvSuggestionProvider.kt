package com.talnemex.v3.entities

import android.content.SearchRecentSuggestionsProvider
import com.talnemex.app.TvApplication

class TvSuggestionProvider : SearchRecentSuggestionsProvider() {
    companion object {
        /**
         * Authority is the package name. LocalSuggestionsManager passes these same values, so both
         * use one suggestions store.
         */
        val authority: String? by lazy { TvApplication.getInstance().packageName }
        val MODE: Int = SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES
    }

    init {
        setupSuggestions(
            authority,
            MODE
        )
    }
}
