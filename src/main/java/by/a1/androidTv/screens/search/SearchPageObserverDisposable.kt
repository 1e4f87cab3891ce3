package by.a1.androidTv.screens.search

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Removes the search page lifecycle observer when the effect leaves composition.
 */
class SearchPageObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {

    /**
     * Remove the same observer instance that was added, or it keeps receiving lifecycle events.
     */
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }

}
