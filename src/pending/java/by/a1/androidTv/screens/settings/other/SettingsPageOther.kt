/*
 * Shows the "other" settings page as a lazy column and moves focus by hand using two shared
 * counters: the selected item index and the block index within that item. The focus listener
 * records hasFocus and selects item 0 the first time the page gains focus. The up and down key
 * handlers step through blocks first, then across items. The same state objects are passed to the
 * item factory.
 */
package by.a1.androidTv.screens.settings.other

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import by.a1.common.composable.onKeyEvent

@Composable
fun SettingsPageOther(
    contentFocusRequester: FocusRequester,
    modifier: Modifier,
    onContentNeedFocus: @Composable () -> Unit
) {
    // Index of the focused settings item; -1 until the page first gains focus
    val listIndex = remember { mutableIntStateOf(-1) }
    // Index of the focused block inside the current settings item
    val blockIndex = remember { mutableIntStateOf(0) }
    // Records whether this page or any of its children holds focus; onFocusChanged keeps it up to
    // date.
    val hasFocus = remember { mutableStateOf(false) }

    val listState = rememberLazyListState()
    // This list is rebuilt on every recomposition, and the key handlers index into it, so
    // listIndex must stay between 0 and settings.size - 1.
    val settings = listOf(createScreenSharingItem(listIndex, hasFocus, blockIndex))
    val screen = modifier
        .fillMaxSize()
        .focusRequester(contentFocusRequester)
        .onFocusChanged {
            hasFocus.value = it.hasFocus
            // Item 0 is selected only on the first focus gain; later returns keep the previous
            // listIndex and blockIndex.
            if (it.hasFocus && listIndex.intValue == -1) listIndex.intValue = 0
        }
        .onKeyEvent(
            // Move up through the blocks of the current item, then to the last block of the previous item
            up = onUp@{
                when (listIndex.intValue) {
                    // On the first item, up only moves between blocks; at block 0 nothing changes,
                    // so listIndex never drops to -1.
                    0 -> if (settings[listIndex.intValue].countBlocks > 1 && blockIndex.intValue != 0) {
                        blockIndex.intValue--
                    }

                    else -> if (settings[listIndex.intValue].countBlocks > 1 && blockIndex.intValue != 0) {
                        blockIndex.intValue--
                    } else {
                        // The index is lowered first so that the next line reads the block count
                        // of the newly selected item; for example, stepping back into an item with
                        // 3 blocks sets blockIndex to 2.
                        listIndex.intValue--
                        blockIndex.intValue = settings[listIndex.intValue].countBlocks - 1
                    }
                }

                // Both handlers return true in every branch, even when no index changes.
                return@onUp true
            },
            // Move down through the blocks of the current item, then to the first block of the next item
            down = {
                when (listIndex.intValue) {

                    // On the last item, down stops at the final block instead of moving past
                    // settings.size - 1.
                    settings.size - 1 -> if (settings[listIndex.intValue].countBlocks > 1 && blockIndex.intValue < settings[listIndex.intValue].countBlocks - 1) {
                        blockIndex.intValue++
                    }

                    else -> if (settings[listIndex.intValue].countBlocks > 1 && blockIndex.intValue < settings[listIndex.intValue].countBlocks - 1) {
                        blockIndex.intValue++
                    } else {
                        blockIndex.intValue = 0
                        listIndex.intValue++
                    }
                }

                return@onKeyEvent true
            },
        )

    LazyColumn(modifier = screen, state = listState) {
        items(
            settings.size,
            key = { settings[it].tag }
        ) {
            val item = settings[it]
            item.content()
        }
    }

    onContentNeedFocus()
}
