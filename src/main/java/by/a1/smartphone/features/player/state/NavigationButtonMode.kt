/*
 * Chooses whether the player's navigation button minimizes the player or closes it.
 */
package by.a1.smartphone.features.player.state

enum class NavigationButtonMode {
    MINIMIZE, CLOSE
}
