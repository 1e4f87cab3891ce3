/*
 * Moves a story to its next item, or closes the fragment after the last one; on advancing it
 * clears elapsed progress and start time, then stores the new index.
 */
package com.talnemex.smartphone.screens.stories

import androidx.compose.runtime.MutableState
import by.a1.common.stories.Story
import com.talnemex.smartphone.screens.base.FragmentNavigation
import kotlin.jvm.internal.Ref

internal class MoveToNextAction(
    private val stories: Story,
    private val fragment: StoriesFragment,
    private val elapsedTime: Ref.ObjectRef<MutableState<Float>>,
    private val indexOfItem: MutableState<Int>,
    private val startTime: MutableState<Long>
) : () -> Unit {
    
    override fun invoke() {
        // Index of the next item
        val newIndex = StoriesFragment.indexOf(indexOfItem) + 1
        // With three items, index 2 yields 3, equal to the size, so the fragment closes.
        if (newIndex == stories.storyItems.size) {
            // No more items left
            FragmentNavigation.close(fragment)
        } else {
            // Reset the timer and move to the next item
            elapsedTime.element.value = 0.0f
            StoriesFragment.storeElapsed(startTime, 0L)
            StoriesFragment.storeIndex(indexOfItem, newIndex)
        }
    }
}
