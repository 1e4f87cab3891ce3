/*
 * Five horizontal swipe positions: centered, partly moved left or right, or dismissed to either
 * side.
 */
package by.a1.smartphone.screens.player.fullscreen

enum class HorizontalSwipeState {
    CENTER, PARTIAL_LEFT, PARTIAL_RIGHT, DISMISSED_LEFT, DISMISSED_RIGHT
}
