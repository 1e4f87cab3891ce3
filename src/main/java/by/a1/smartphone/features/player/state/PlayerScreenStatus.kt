/*
 * Enumerates five display states of the player screen.
 */
package by.a1.smartphone.features.player.state

enum class PlayerScreenStatus {
    EXPANDED,
    COLLAPSED,
    DRAGGED,
    PIP,
    HIDDEN,
}
