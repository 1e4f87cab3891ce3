/*
 * Jumps the root lazy grid straight to its first item, with no scroll animation.
 */
package by.a1.androidTv.newscreens.focussystem.ui

import androidx.compose.foundation.lazy.grid.LazyGridState

private suspend fun scrollRootToStart(
    rootState: LazyGridState
) {
    rootState.scrollToItem(0)
}
