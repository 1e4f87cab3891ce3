/*
 * Main menu modes, where only Expanded carries data: a focus flag that defaults to true.
 */
package by.a1.androidTv.screens.main.menu.components.state

sealed class MenuUiState {
    data object Collapsed : MenuUiState()
    data object SubPage : MenuUiState()
    data class Expanded(val isFocused: Boolean = true) : MenuUiState()
    data object Hidden : MenuUiState()
    data object HiddenTvX : MenuUiState()
    data object TvPage : MenuUiState()
}
