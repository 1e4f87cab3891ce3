/*
 * Two directions, forward and backward, for seeking.
 */
package by.a1.smartphone.screens.playerNew.domain

/**
 * Rewind/forward direction
 */
enum class RewindDirection {
    FORWARD,
    BACKWARD,
}
