/*
 * TV menu state: collapsed, showing TV channels, or fully expanded.
 */
package by.a1.androidTv.screens.main.menu.components.state

sealed class MenuTvState {
    data object Collapsed : MenuTvState()
    data object TvChannels : MenuTvState()
    data object Expanded : MenuTvState()
}
