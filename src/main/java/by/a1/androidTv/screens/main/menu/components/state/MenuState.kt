/*
 * Reports whether the EPG holds focus, which is true only for an Expanded channels state with
 * isEpgFocused set.
 */
package by.a1.androidTv.screens.main.menu.components.state

import androidx.compose.runtime.State

val State<MenuTvChannelsState>.hasEpgFocus: Boolean
    get() =
        when (value) {
            MenuTvChannelsState.Collapsed -> false
            is MenuTvChannelsState.Expanded -> (value as MenuTvChannelsState.Expanded).isEpgFocused
        }
