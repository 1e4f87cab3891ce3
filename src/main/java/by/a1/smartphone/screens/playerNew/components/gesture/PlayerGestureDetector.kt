/*
 * Attaches two pointer handlers to a Modifier: one detects single and double taps, the other
 * follows each press until release. The drag handler sums movement from the press and, past fixed
 * thresholds, fires one horizontal swipe, one downward swipe when vertical gestures are off, or a
 * stream of vertical scroll deltas. It reports interaction start on every press and end on
 * release. Taps also report start and end around their callbacks.
 */
package by.a1.smartphone.screens.playerNew.components.gesture

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import kotlin.math.abs

fun Modifier.playerGestureDetector(
    enabled: Boolean = true,
    verticalGesturesEnabled: Boolean = true,
    callbacks: PlayerGestureCallbacks
): Modifier {
    // When disabled, no handlers are attached at all.
    if (!enabled) return this
    return this
        .pointerInput(enabled, callbacks) {
            detectTapGestures(
                onTap = {
                    callbacks.onUserInteracting(true)
                    callbacks.onSingleTap()
                    callbacks.onUserInteracting(false)
                },
                onDoubleTap = { offset ->
                    callbacks.onUserInteracting(true)
                    val isLeft = offset.x < size.width / 2f
                    callbacks.onDoubleTap(isLeft, offset.x, offset.y)
                    callbacks.onUserInteracting(false)
                }
            )
        }
        .pointerInput(enabled, verticalGesturesEnabled, callbacks) {
            awaitEachGesture {
                // Unconsumed presses are not required, so this sees presses the tap detector
                // already handled.
                val down = awaitFirstDown(requireUnconsumed = false)

                var totalDrag = Offset(0f, 0f)
                var isScrolling = false
                var isSwiping = false
                var isSwipeDown = false

                val viewWidth = size.width
                // The side is fixed at the press point for the whole drag.
                val isLeft = down.position.x < (viewWidth / 2)

                callbacks.onUserInteracting(true)

                drag(down.id) { change ->
                    val dragAmount = change.positionChange()

                    totalDrag += dragAmount

                    val absX = abs(totalDrag.x)
                    val absY = abs(totalDrag.y)

                    // Uses the total since the press. Total (60, 30) starts a swipe, forward
                    // because x is positive.
                    if (!isSwiping && absX > absY && absX > 50f) {
                        isSwiping = true
                        callbacks.onHorizontalSwipe(totalDrag.x > 0)
                        change.consume()
                    } else if (
                        !verticalGesturesEnabled && !isSwiping && !isSwipeDown &&
                        absY > absX && absY > 100f && totalDrag.y > 0
                    ) {
                        isSwipeDown = true
                        callbacks.onVerticalSwipeDown()
                        change.consume()
                    } else if (
                        verticalGesturesEnabled && !isSwiping && absY > absX && absY > 20f
                    ) {
                        if (!isScrolling) isScrolling = true

                        // Uses this event's movement, not the total. Moving up 40 on an 800-high
                        // view gives -0.025, sent as +0.025, so upward is positive.
                        val changeDelta = dragAmount.y / size.height * 0.5f
                        callbacks.onVerticalScroll(isLeft, -changeDelta)
                        change.consume()
                    }
                }

                // Runs after the pointer lifts, even if no gesture was recognized.
                callbacks.onUserInteracting(false)
            }
        }
}
