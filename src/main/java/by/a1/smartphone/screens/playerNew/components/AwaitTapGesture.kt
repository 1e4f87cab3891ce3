/*
 * Waits for one press followed by its release or cancellation.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

suspend fun AwaitPointerEventScope.awaitTapGesture() {
    // Accepts a down event even if another handler already consumed it, then consumes it itself.
    awaitFirstDown(requireUnconsumed = false).consume()
    waitForUpOrCancellation()
}
