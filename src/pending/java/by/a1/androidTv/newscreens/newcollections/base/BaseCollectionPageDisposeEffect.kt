/*
 * On dispose, clears the image loader's in-memory cache and writes one log event before the clear
 * and one after it. Each event's details are derived from the two captured states.
 */
package by.a1.androidTv.newscreens.newcollections.base

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import by.a1.androidTv.newscreens.helper.MemoryUsageLogger
import coil3.ImageLoader

internal class BaseCollectionPageDisposeEffect(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val cardsState: State<*>,
    private val lastFocusedState: State<*>,
) : DisposableEffectResult {
    override fun dispose() {
        // Both events carry the same details, so only the event name tells the before and after
        // entries apart.
        MemoryUsageLogger.logEvent(
            context = context,
            event = "collection_dispose_before_image_cache_clear",
            details = "cards=${unwrapSelectedIndex(cardsState)}, lastFocused=${unwrapIntStateValue(lastFocusedState)}",
        )
        // When memoryCache is null, nothing is cleared, yet both log events are still written.
        imageLoader.memoryCache?.clear()
        MemoryUsageLogger.logEvent(
            context = context,
            event = "collection_dispose_after_image_cache_clear",
            details = "cards=${unwrapSelectedIndex(cardsState)}, lastFocused=${unwrapIntStateValue(lastFocusedState)}",
        )
    }
}
