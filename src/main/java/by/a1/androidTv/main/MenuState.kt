/*
 * Immutable snapshot of menu mode, selected index and input lock.
 */
package by.a1.androidTv.main

data class MenuState(
    val mode: MenuMode = MenuMode.EXPANDED,
    val selectedIndex: Int = 0,
    val isInputLocked: Boolean = false
) {
    val isLocked: Boolean get() = isInputLocked
}
