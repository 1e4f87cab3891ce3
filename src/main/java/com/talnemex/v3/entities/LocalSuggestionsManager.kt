/*
 * Stores and clears recent search queries in the platform's recent-suggestions database, using the
 * app package name as the provider authority in query-only mode. Initialising the object
 * subscribes to auth status to wipe history when unauthorized, and registers a receiver that saves
 * the query from each search intent.
 */
package com.talnemex.v3.entities

import android.content.SearchRecentSuggestionsProvider
import android.app.SearchManager
import android.content.Intent
import android.provider.SearchRecentSuggestions
import by.a1.common.TvApplication
import com.talnemex.kotlin.extensions.rx.subscribeBy
import by.a1.common.context.BroadcastReceiverImpl
import com.talnemex.v3.entities.utils.AuthStatus

object LocalSuggestionsManager {
    fun clear() {
        SearchRecentSuggestions(
            TvApplication.instance,
            TvApplication.instance.packageName,
            SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES
        ).clearHistory()
    }

    /**
     * Each call builds a fresh SearchRecentSuggestions; the null second argument stores no second
     * display line.
     */
    fun save(query: String) {
        SearchRecentSuggestions(
            TvApplication.instance,
            TvApplication.instance.packageName,
            SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES
        ).saveRecentQuery(query, null)
    }

    /**
     * Runs on first access to the object, so logout clearing and search capture are inactive until
     * then.
     */
    init {
        // Clear local suggestions on log out
        AuthStatus.observeAuthorized().subscribeBy(onNext = { authorized ->
            if (!authorized) {
                clear()
            }
        })

        BroadcastReceiverImpl {
            // Intents without a query extra are ignored and nothing is saved.
            it.getStringExtra(SearchManager.QUERY)?.let { query -> save(query) }
        }.register(Intent.ACTION_SEARCH)
    }
}
