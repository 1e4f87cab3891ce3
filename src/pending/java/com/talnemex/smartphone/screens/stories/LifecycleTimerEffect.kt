package com.talnemex.smartphone.screens.stories

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import kotlin.jvm.internal.Ref

// On pause the elapsed time is accumulated, on resume the start time is set to the current clock value
internal suspend fun lifecycleTimerEffect(lifecycle: State<Lifecycle.Event>, elapsedTime: Ref.ObjectRef<MutableState<Float>>, startTime: MutableState<Long>) {
    // Only pause and resume touch the timer; every other lifecycle event leaves it unchanged.
    when (StoriesFragment.eventOf(lifecycle)) {
        Lifecycle.Event.ON_PAUSE -> StoriesFragment.advanceElapsedOf(elapsedTime, startTime)
        // Restarting from the current clock keeps time spent paused out of the next accumulation.
        Lifecycle.Event.ON_RESUME -> StoriesFragment.storeElapsed(startTime, SystemClock.elapsedRealtime())
        else -> Unit
    }
}
