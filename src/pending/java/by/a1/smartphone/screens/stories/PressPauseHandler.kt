/*
 * Handles a press on a story. Progress pauses while the finger is down. On release, a short tap
 * steps back one item, and anything else restarts the timer.
 */
package by.a1.smartphone.screens.stories

import android.os.SystemClock
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

class PressPauseHandler(
    private val elapsedTime: Ref.ObjectRef<MutableState<Float>>,
    private val startTime: MutableState<Long>,
    private val indexOfItem: MutableState<Int>
) {
    suspend fun onPress(scope: PressGestureScope, offset: Offset) {
        // A zero startTime means the item's timer is not running, so the press is ignored.
        if (startTime.value == 0L) return
        val pressStartTime = pauseProgress(elapsedTime, startTime)
        // If the gesture is cancelled, this returns false and the else branch restarts the timer.
        val released = scope.tryAwaitRelease()
        // A short tap goes back one item, a longer hold just resumes the timer.
        if (released && SystemClock.elapsedRealtime() - pressStartTime < 500L
            && indexOfItem.value > 0
        ) {
            elapsedTime.element.value = 0f
            // Resetting both values leaves the previous item's timer unstarted, so
            // StoryAutoAdvance.run returns early until StoryPageItem starts it again.
            startTime.value = 0L
            indexOfItem.value = indexOfItem.value - 1
        } else {
            // For a long hold, or a tap on item 0, the timer restarts from now.
            startTime.value = SystemClock.elapsedRealtime()
        }
    }
}
