/*
 * Reads the SearchableInfo for this app from the system SearchManager once, when the use case is
 * created.
 */
package by.a1.common.cleanarchitecture.domain.usecase.search

import android.app.SearchManager
import android.app.SearchableInfo
import android.content.ComponentName
import android.content.Context
import toothpick.InjectConstructor
import unnamed.SearchRepository

@InjectConstructor
class SearchUseCase(
    private val searchRepository: SearchRepository,
    private val context: Context,
) {
    /**
     * Retrieves information about the current searchable search page from [android.app.SearchManager]'s
     * [SearchableInfo] for [context], or null if it cannot be obtained.
     *
     * See [android.app.SearchManager.getSearchableInfo]
     */
    val searchableInfo: SearchableInfo? = runCatching {
        // The value is computed eagerly in the property initializer and never refreshed. Any
        // exception, including a failed cast of the system service, is caught by runCatching and
        // gives null.
        val searchManager = context.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // The component is built from this app's own package name.
        searchManager.getSearchableInfo(
            ComponentName(context.packageName, "")
        )
    }
        .getOrNull()

}
