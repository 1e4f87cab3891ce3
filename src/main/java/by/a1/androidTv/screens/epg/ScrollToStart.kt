/*
 * Jumps the list to its first item without animation, suspending until done.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToStart(listState: LazyListState) {
    listState.scrollToItem(0)
}
