/*
 * Five horizontal swipe positions: centered, partway left or right, or dismissed.
 */
package by.a1.smartphone.screens.playerNew.components

enum class HorizontalSwipeState {
    CENTER,
    PARTIAL_LEFT,
    PARTIAL_RIGHT,
    DISMISSED_LEFT,
    DISMISSED_RIGHT
}
