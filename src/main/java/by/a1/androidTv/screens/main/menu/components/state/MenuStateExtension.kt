/*
 * Focus and visibility checks on menu state holders.
 */
package by.a1.androidTv.screens.main.menu.components.state

import androidx.compose.runtime.State

val State<MenuUiState>?.hasFocus: Boolean
    get() =
        when (val menuState = this?.value) {
            MenuUiState.Collapsed,
            is MenuUiState.SubPage,
            MenuUiState.Hidden,
            MenuUiState.HiddenTvX,
            MenuUiState.TvPage,
            null,
            -> false
            is MenuUiState.Expanded -> menuState.isFocused
        }

/**
 * True only for Collapsed and SubPage, and false for Hidden and HiddenTvX.
 */
fun State<MenuUiState>.isHidden() = value is MenuUiState.Collapsed || value is MenuUiState.SubPage
