/*
 * Fills a lazy list with the cells of one Story, each a StoryRowItem that loads its image and,
 * only when its index equals indexOfItem, logs the shown event and marks the story viewed. The
 * caller owns the shown-slug set, lifecycle, start-time and moveToNext, and they pass through
 * unchanged.
 */
package com.talnemex.smartphone.screens.stories

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.DpSize
import androidx.lifecycle.Lifecycle
import by.a1.common.stories.Story
import kotlin.jvm.internal.Ref

/**
 * An empty storyItems list adds no items, so nothing is logged or marked viewed.
 */
internal fun LazyListScope.storyRowScope(
    stories: Story,
    sizeDp: DpSize,
    context: Context,
    showedStories: Ref.ObjectRef<MutableSet<String>>,
    fragment: StoriesFragment,
    indexOfItem: MutableState<Int>,
    lifecycle: State<Lifecycle.Event?>,
    startTime: MutableState<Long>,
    moveToNext: () -> Unit
) {
        // One lazy item per story item. Every item gets the same shared state and callbacks, so
        // only indexOfItem decides which item is active.
        items(stories.storyItems.size) { index ->
        StoryRowItem(
            stories = stories,
            story = stories.storyItems[index],
            sizeDp = sizeDp,
            context = context,
            index = index,
            showedStories = showedStories,
            fragment = fragment,
            indexOfItem = indexOfItem,
            lifecycle = lifecycle,
            startTime = startTime,
            moveToNext = moveToNext
        )
    }
}
