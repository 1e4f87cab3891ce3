/*
 * Keyboard layout with letter keys between leading and trailing special-action lists.
 */
package by.a1.androidTv.screens.search.keyboard

data class KeyboardModel(
    val startSpecSymbols: List<KeyboardAction>,
    val lettersList: List<String>,
    val endSpecSymbols: List<KeyboardAction>
)
