/*
 * Two-state flag for whether menu subpages are collapsed or expanded.
 */
package by.a1.androidTv.screens.main.menu.components.state

sealed class MenuSubpagesState {
    data object Collapsed : MenuSubpagesState()
    data object Expanded : MenuSubpagesState()
}
