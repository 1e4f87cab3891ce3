/*
 * Acts on a press only while the start time is nonzero. It measures the press from the value
 * advanceElapsedOf returns up to the release time, then either steps back one item or restarts the
 * clock.
 */
package com.talnemex.smartphone.screens.stories

import android.os.SystemClock
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

// A short tap goes back to the previous item; otherwise playback resumes from now.
internal suspend fun PressGestureScope.handlePressTimeout(
    offset: Offset,
    elapsedTime: Ref.ObjectRef<MutableState<Float>>,
    startTime: MutableState<Long>,
    indexOfItem: MutableState<Int>
) {
    // A zero start time is set after stepping back, and auto-advance also does nothing at zero, so
    // presses are ignored then.
    if (startTime.value == 0L) {
        return
    }
    val downTime = advanceElapsedOf(elapsedTime, startTime)
    tryAwaitRelease()
    val upTime = SystemClock.elapsedRealtime()
    val pressDuration = upTime - downTime
    // Example: 300 ms from press to release is short, while 500 ms or more counts as a hold.
    val shortPress = pressDuration < 500
    // At index 0 a short tap falls through and only resumes the clock.
    if (shortPress && indexOfItem.value > 0) {
        elapsedTime.element.value = 0f
        startTime.value = 0L
        indexOfItem.value = indexOfItem.value - 1
    } else {
        startTime.value = SystemClock.elapsedRealtime()
    }
}
