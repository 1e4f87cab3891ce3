/*
 * Closed set of player launch states: idle, loading, success holding the content data, or an error
 * carrying a message.
 */
package by.a1.androidTv.newscreens.player

import by.a1.common.player.data.PlayerContentData

sealed class PlayerLaunchState {

    data object Idle : PlayerLaunchState()

    data object Loading : PlayerLaunchState()

    data class Success(
        val contentData: PlayerContentData
    ) : PlayerLaunchState()

    data class Error(
        val message: String
    ) : PlayerLaunchState()
}
