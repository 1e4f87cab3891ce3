/*
 * Holds the player's gesture handlers; every one defaults to a no-op, so callers pass only the
 * reactions they need.
 */
package by.a1.smartphone.screens.playerNew.components.gesture

data class PlayerGestureCallbacks(
    val onSingleTap: () -> Unit = {},
    val onDoubleTap: (isLeft: Boolean, x: Float, y: Float) -> Unit = { _, _, _ -> },
    val onVerticalScroll: (isLeft: Boolean, delta: Float) -> Unit = { _, _ -> },
    val onHorizontalSwipe: (isForward: Boolean) -> Unit = {},
    val onUserInteracting: (Boolean) -> Unit = {},
    val onVerticalSwipeDown: () -> Unit = {}
)
