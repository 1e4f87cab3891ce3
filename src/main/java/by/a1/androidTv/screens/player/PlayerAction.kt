/*
 * Four player navigation actions: left, right, and channel up and down.
 */
package by.a1.androidTv.screens.player

internal enum class PlayerAction {
    LEFT,
    RIGHT,
    CHANNEL_UP,
    CHANNEL_DOWN
}
