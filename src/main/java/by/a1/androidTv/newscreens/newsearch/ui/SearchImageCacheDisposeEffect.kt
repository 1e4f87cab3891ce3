/*
 * Disposal handler for the search screen that empties the Coil image loader's in-memory cache. It
 * logs a memory-usage event just before and just after the clear so the two readings can be
 * compared. The three State values are read only when dispose runs, so both log lines carry the
 * mode and the two integer states as they stand when the effect leaves composition.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

import by.a1.androidTv.newscreens.helper.MemoryUsageLogger
import by.a1.androidTv.newscreens.newsearch.data.SearchMode

import coil3.ImageLoader

class SearchImageCacheDisposeEffect(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val modeState: State<SearchMode>,
    private val resultsState: State<Int>,
    private val oldSearchState: State<Int>,
) : DisposableEffectResult {
    override fun dispose() {
        MemoryUsageLogger.logEvent(
            context,
            "search_dispose_before_image_cache_clear",
            "mode=${modeState.value}, results=${resultsState.value}, oldSearch=${oldSearchState.value}",
        )
        // memoryCache is nullable on a Coil ImageLoader, so nothing is cleared when the loader has
        // no memory cache, while both log events are still written.
        imageLoader.memoryCache?.clear()
        MemoryUsageLogger.logEvent(
            context,
            "search_dispose_after_image_cache_clear",
            "mode=${modeState.value}, results=${resultsState.value}, oldSearch=${oldSearchState.value}",
        )
    }
}
