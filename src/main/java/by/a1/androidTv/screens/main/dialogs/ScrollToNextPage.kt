/*
 * Sets the right-button flag, then animates the pager one page forward, suspending until the
 * animation ends.
 */
package by.a1.androidTv.screens.main.dialogs

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

suspend fun scrollToNextPage(
    pagerState: PagerState,
    clickedRightButton: MutableState<Boolean>
) {
    clickedRightButton.value = true
    if (pagerState.currentPage < pagerState.pageCount) {
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}
