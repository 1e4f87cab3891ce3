/*
 * Scrolls a pager with animation to a page index fixed at construction.
 */
package com.talnemex.smartphone.screens.programDetails

import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToPageAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val index: Int
) : Function0<Unit> {
    override fun invoke() {
        // invoke returns at once, and the animated scroll runs as a coroutine in the given scope.
        scope.launch {
            pagerState.animateScrollToPage(index)
        }
    }
}
