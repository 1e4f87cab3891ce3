/*
 * Runs once per launch from StoryBoxContent: it stamps the resume time, then marks the story
 * viewed through the fragment's view model.
 */
package com.talnemex.smartphone.screens.stories

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import by.a1.common.stories.Story

internal suspend fun markStoryViewedEffect(
    fragment: StoriesFragment,
    story: Story,
    lifecycle: State<Lifecycle.Event?>,
    startTime: MutableState<Long>
) {
    val event = lifecycle.value
    if (event == Lifecycle.Event.ON_RESUME) {
        // Elapsed realtime ignores wall-clock changes; any other event, including null, keeps the
        // previous start time.
        startTime.value = SystemClock.elapsedRealtime()
    }
    // Marks the story viewed once; setting paused afterwards keeps later runs from repeating it.
    if (!fragment.getPaused()) {
        val viewModel = fragment.viewModelOf()
        viewModel.markStoryViewed(story)
        fragment.setPaused(true)
    }
}
