/*
 * Holds the two anchor states of the player's swipe, expanded or collapsed.
 */
package com.talnemex.smartphone.screens.player.fullscreen

enum class PlayerSwipeableState {
    EXPANDED,
    COLLAPSED
}
