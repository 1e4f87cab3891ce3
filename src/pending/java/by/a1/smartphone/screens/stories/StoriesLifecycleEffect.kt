/*
 * Applies the latest lifecycle event to story playback: a pause hands off to pauseProgress, and a
 * resume restarts the clock.
 */
package by.a1.smartphone.screens.stories

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import kotlin.jvm.internal.Ref

internal suspend fun StoriesLifecycleEffect(
    lifecycle: State<Lifecycle.Event>,
    elapsedTime: Ref.ObjectRef<MutableState<Float>>,
    startTime: MutableState<Long>,
) {
    // Reads the event once per call, so only the current value counts. Events other than pause and
    // resume change nothing.
    when (lifecycle.value) {
        Lifecycle.Event.ON_PAUSE -> {
            pauseProgress(elapsedTime, startTime)
        }

        Lifecycle.Event.ON_RESUME -> {
            // Uses the monotonic clock. Writing startTime also relaunches the LaunchedEffect keyed
            // on it in StoriesBoxContent.
            startTime.value = SystemClock.elapsedRealtime()
        }

        else -> {
            // do nothing
        }
    }
}
