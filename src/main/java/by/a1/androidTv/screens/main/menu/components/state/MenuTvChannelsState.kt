/*
 * The channels menu is either collapsed or expanded with an EPG focus flag that defaults to false.
 */
package by.a1.androidTv.screens.main.menu.components.state

sealed class MenuTvChannelsState {
    data object Collapsed : MenuTvChannelsState()

    data class Expanded(val isEpgFocused: Boolean = false) : MenuTvChannelsState()
}
