/*
 * Moves focus to the key at a stored (row, column) pair. Negative parts skip the sync, the pair is
 * flattened using columnsCount, and a missing or blocked key leaves focus unchanged.
 */
package by.a1.androidTv.screens.keyboard.view

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey

private fun syncFocusedIndex(
    setKeyCoordinate: MutableState<Pair<Int, Int>>,
    columnsCount: Int,
    latestKeys: State<List<CommonKeyboardKey>>,
    focusedIndex: MutableIntState,
) {
    val (row, column) = setKeyCoordinate.value

    if (row < 0 || column < 0) return

    val index = toFlatIndex(columnsCount, row, column)
    // getOrNull turns an index past the end into an early return instead of an exception.
    val key = getLatestKeys(latestKeys).getOrNull(index) ?: return

    if (!key.isBlocked) {
        setFocusedIndex(focusedIndex, index)
    }
}
