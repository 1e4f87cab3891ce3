/*
 * Gives the two directions a rewind can move: forward or backward.
 */
package by.a1.common.player.models

enum class RewindDirection {
    FORWARD,
    BACKWARD
}
