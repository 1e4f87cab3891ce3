/*
 * Describes one focusable keyboard cell by its key and positions, deriving item and row string
 * keys from tags unless overrides replace them.
 */
package by.a1.androidTv.screens.keyboard.view

import by.a1.androidTv.screens.keyboard.CommonKeyboardKey

data class KeyboardFocusCell(
    val key: CommonKeyboardKey,
    val globalIndex: Int,
    val rowIndex: Int,
    val itemIndex: Int,
    val sectionKeyOverride: String? = null,
    val itemKeyOverride: String? = null,
) {
    val itemKey: String
        get() = itemKeyOverride ?: keyboardKeyTag(globalIndex, key)

    val sectionKey: String
        get() = sectionKeyOverride ?: rowTag(rowIndex)
}
