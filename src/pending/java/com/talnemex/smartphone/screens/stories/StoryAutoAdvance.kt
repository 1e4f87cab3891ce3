package com.talnemex.smartphone.screens.stories

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.talnemex.common.stories.Story
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

// Scrolls to the current item, prefetches the next one and moves on once the rest of the 10 s slot has passed.
internal suspend fun storyAutoAdvance(
    stories: Story,
    context: Context,
    boxScope: BoxWithConstraintsScope,
    elapsedTime: Ref.ObjectRef<MutableState<Float>>,
    moveToNext: () -> Unit,
    lazyStateRow: LazyListState,
    indexOfItem: MutableState<Int>,
    startTime: MutableState<Long>
) {

    // A failed scroll is swallowed so the timer below still runs.
    runCatching {
        lazyStateRow.scrollToItem(indexOfItem.value)
    }


    // A zero start time means timing is stopped, so nothing is prefetched or advanced.
    if (startTime.value > 0L) {
        val nextItem = stories.storyItems.getOrNull(indexOfItem.value + 1)
        nextItem?.loadImage(context, boxScope.constraints.maxWidth)
        // At 0.25 elapsed this waits 7500 ms; at 1 or more it is non-positive and delay returns at
        // once.
        val remaining = (10000L * (1f - elapsedTime.element.value)).toLong()
        delay(remaining)
        moveToNext()

    }

}
