/*
 * Three-way state for a channel list: showing channels, empty, or still loading.
 */
package by.a1.androidTv.screens.main.menu.components.state

sealed class ChannelsState {
    data object Channels : ChannelsState()
    data object Empty : ChannelsState()
    data object Loading : ChannelsState()
}
