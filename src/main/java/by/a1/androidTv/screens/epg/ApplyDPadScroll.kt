/*
 * Delegates to scrollableByDPad with the given list state and returns the modifier it builds.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import by.a1.common.utils.scrollableByDPad

@Composable
fun Modifier.applyDPadScroll(listState: LazyListState): Modifier {
    return scrollableByDPad(listState)
}
