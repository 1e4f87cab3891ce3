/*
 * Smoothly scrolls a lazy list to the item index fixed when the action is built.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToItemAction(
    private val listState: LazyListState,
    private val itemToScroll: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Suspends until the scroll animation finishes or is cancelled.
        listState.animateScrollToItem(itemToScroll)
    }
}
