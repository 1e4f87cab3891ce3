/*
 * Saves and clears recent search queries through the platform SearchRecentSuggestions for the
 * app's suggestion provider authority. It wipes the history whenever auth status reports not
 * authorized.
 */
package com.talnemex.v3.entities.cache

import android.provider.SearchRecentSuggestions
import by.a1.common.TvApplication
import com.talnemex.app.TvSuggestionProvider
import com.talnemex.kotlin.extensions.rx.subscribeBy
import by.a1.common.api.auth.AuthStatus

object LocalSuggestionsManager {

    /**
     * The subscription starts on first access to the object, so clearing on logout works only
     * after the object has been touched.
     */
    init {
        AuthStatus.observeAuthorized().subscribeBy {
            if (!it) clear()
        }
    }

    /**
     * No second display line is stored with the query.
     */
    fun save(query: String) {
        SearchRecentSuggestions(
            TvApplication.instance,
            TvSuggestionProvider.getAuthority(),
            1
        ).saveRecentQuery(query, null)
    }

    fun clear() {
        SearchRecentSuggestions(
            TvApplication.instance,
            TvSuggestionProvider.getAuthority(),
            1
        ).clearHistory()
    }
}
