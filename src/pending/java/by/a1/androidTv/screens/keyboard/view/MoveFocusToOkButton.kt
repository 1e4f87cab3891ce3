/*
 * When asked to, points the focused index at the first OK key in the key list; without an OK key,
 * the current index is written back unchanged.
 */
package by.a1.androidTv.screens.keyboard.view

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.utilities.isOkKey

private fun moveFocusToOkButton(
    needMoveFocusToOKButton: Boolean,
    keys: MutableState<List<CommonKeyboardKey>>,
    focusedIndex: MutableIntState,
) {
    if (!needMoveFocusToOKButton) return

    val okIndex = getKeyListValue(keys).indexOfFirst { isOkKey(it) }

    // indexOfFirst returns -1 when no OK key exists.
    setFocusedIndex(
        focusedIndex,
        if (okIndex >= 0) okIndex else getFocusedIndex(focusedIndex),
    )
}
