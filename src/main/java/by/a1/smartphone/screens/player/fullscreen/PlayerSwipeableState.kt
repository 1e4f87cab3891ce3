/*
 * The two positions the fullscreen player can be swiped between.
 */
package by.a1.smartphone.screens.player.fullscreen

enum class PlayerSwipeableState {
    EXPANDED,
    COLLAPSED
}
