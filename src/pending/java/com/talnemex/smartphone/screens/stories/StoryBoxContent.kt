/*
 * Renders one story item in its box. A centered spinner shows until the item's image painter
 * reaches Success, and then the story view is drawn with storyButtonClick as its button action.
 * Only the item at the current index also logs a one-time shown event and launches
 * markStoryViewedEffect with the shared lifecycle and start-time state.
 */
package com.talnemex.smartphone.screens.stories

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import coil.compose.AsyncImagePainter
import by.a1.common.stories.StoriesRepository
import by.a1.common.stories.Story
import by.a1.common.stories.StoryItem
import kotlin.jvm.internal.Ref

@Composable
internal fun StoryBoxContent(
    boxScope: BoxWithConstraintsScope,
    story: StoryItem,
    context: Context,
    index: Int,
    showedStories: Ref.ObjectRef<MutableSet<String>>,
    stories: Story,
    fragment: StoriesFragment,
    indexOfItem: MutableState<Int>,
    lifecycle: State<Lifecycle.Event?>,
    startTime: MutableState<Long>,
    moveToNext: () -> Unit
) {
    val painter = story.rememberAsyncImagePainter(context, boxScope.constraints.maxWidth)
    val state = painter.state
    // Loading and error states both fall to the spinner, so logging and the viewed effect wait for
    // a successful load.
    if (state is AsyncImagePainter.State.Success) {
        // Other items in the row are drawn but neither logged nor marked viewed.
        if (index == indexOfItem.value) {
            // Each item is reported as shown only once.
            if (!showedStories.element.contains(story.slug)) {
                // The set is keyed by slug, so two items sharing a slug are logged once between
                // them.
                showedStories.element.add(story.slug)
                StoriesRepository.logEvent("story_item_shown", stories, indexOfItem.value)
            }
            // Keyed on Unit, the effect starts each time this branch enters composition and is
            // cancelled when it leaves. It is not rerun on recomposition.
            LaunchedEffect(Unit) {
                markStoryViewedEffect(fragment, stories, lifecycle, startTime)
            }
        }

        with(fragment) {
            // The index state is passed rather than its value, so the click logs the index current
            // at click time.
            boxScope.storyViewOf(story, painter) {
                storyButtonClick(
                    stories = stories,
                    story = story,
                    moveToNext = moveToNext,
                    indexOfItem = indexOfItem,
                    fragment = fragment
                )
            }
        }
    } else {
        CircularProgressIndicator(with(boxScope) { Modifier.align(Alignment.Center) })
    }
}
