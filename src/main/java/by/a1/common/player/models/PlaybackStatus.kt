/*
 * Five coarse player states, from idle through loading, paused and playing, to error.
 */
package by.a1.common.player.models

enum class PlaybackStatus {
    IDLE, LOADING, PAUSED, PLAYING, ERROR
}
