package by.a1.common

import android.app.SearchManager
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Saved search queries come back as suggestions from the app's provider, and clearing the history empties it. */
@RunWith(RobolectricTestRunner::class)
class TvSuggestionProviderTest {

    @Test
    fun savedQueriesAreSuggestedUntilTheHistoryIsCleared() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = Uri.parse("content://by.a1.smartphone/" + SearchManager.SUGGEST_URI_PATH_QUERY)
        fun suggestions(prefix: String) = resolver.query(uri, null, null, arrayOf(prefix), null)!!.use { cursor ->
            val column = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)
            generateSequence { if (cursor.moveToNext()) cursor.getString(column) else null }.toList()
        }

        TvSuggestionProvider.save("news")
        TvSuggestionProvider.save("nature")
        TvSuggestionProvider.save("sport")
        awaitMain { suggestions("n").size == 2 }
        assertEquals(setOf("news", "nature"), suggestions("n").toSet())

        TvSuggestionProvider.clear()
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<String>(), suggestions(""))
    }
}
