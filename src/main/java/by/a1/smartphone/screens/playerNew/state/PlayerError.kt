/*
 * Errors the player screen tells apart: the concurrent-stream limit or a generic playback failure.
 */
package by.a1.smartphone.screens.playerNew.state

sealed class PlayerError {
    data object TooManyStreams : PlayerError()

    data class Playback(val message: String?) : PlayerError()
}
