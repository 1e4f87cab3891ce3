package by.a1.smartphone.screens.stories

import android.os.SystemClock
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

internal suspend fun PressGestureScope.awaitScreenPressRelease(moveToNext: () -> Unit, startTime: MutableState<Long>, elapsedTime: Ref.ObjectRef<MutableState<Float>>, offset: Offset) {
    // A zero start time ignores the press.
    if (startTime.value == 0L) return
    // Pauses on press down, before tryAwaitRelease, so progress stays stopped while held; a release
    // 300 ms later moves on, while one at 800 ms or a cancelled press resumes.
    val pauseTime = StoriesFragment.screenPauseProgress(elapsedTime, startTime)
    val released = tryAwaitRelease()
    // A short press moves to the next item, a longer hold only resumes the progress
    if (released && SystemClock.elapsedRealtime() - pauseTime < 500L) {
        moveToNext()
    } else {
        startTime.value = SystemClock.elapsedRealtime()
    }
}
