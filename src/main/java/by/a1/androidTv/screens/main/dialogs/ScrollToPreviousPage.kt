/*
 * Sets the left-button flag, then animates one page back unless already on the first page, where
 * only the flag changes.
 */
package by.a1.androidTv.screens.main.dialogs

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

suspend fun scrollToPreviousPage(
    pagerState: PagerState,
    clickedLeftButton: MutableState<Boolean>
) {
    clickedLeftButton.value = true
    if (pagerState.currentPage > 0) {
        pagerState.animateScrollToPage(pagerState.currentPage - 1)
    }
}
