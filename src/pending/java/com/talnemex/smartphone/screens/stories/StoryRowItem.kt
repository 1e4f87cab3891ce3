/*
 * Wraps a single story item in a fixed-size box for a lazy row and passes every argument unchanged
 * to StoryBoxContent.
 */
package com.talnemex.smartphone.screens.stories

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.runtime.Composable
import androidx.lifecycle.Lifecycle
import by.a1.common.stories.Story
import by.a1.common.stories.StoryItem
import kotlin.jvm.internal.Ref

/**
 * The state objects, the showedStories set and moveToNext come from the caller, so writes made by
 * StoryBoxContent land in the caller's state.
 */
@Composable
internal fun LazyItemScope.StoryRowItem(
    stories: Story,
    story: StoryItem,
    sizeDp: DpSize,
    context: Context,
    index: Int,
    showedStories: Ref.ObjectRef<MutableSet<String>>,
    fragment: StoriesFragment,
    indexOfItem: MutableState<Int>,
    lifecycle: State<Lifecycle.Event?>,
    startTime: MutableState<Long>,
    moveToNext: () -> Unit
) {
    // BoxWithConstraints is needed because StoryBoxContent reads constraints.maxWidth to size the
    // image request, and fixing the box at sizeDp ties that width to sizeDp.
    BoxWithConstraints(modifier = Modifier.size(sizeDp))
    {
        // Here this is the BoxWithConstraintsScope, passed explicitly so the content can align its
        // spinner and read the constraints.
        StoryBoxContent(
            boxScope = this,
            story = story,
            context = context,
            index = index,
            showedStories = showedStories,
            stories = stories,
            fragment = fragment,
            indexOfItem = indexOfItem,
            lifecycle = lifecycle,
            startTime = startTime,
            moveToNext = moveToNext
        )
    }
        }
