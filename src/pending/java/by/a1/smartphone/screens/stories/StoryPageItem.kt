/*
 * Renders one story item in the stories row. Its image loads at the available width, and a spinner
 * shows until loading succeeds. Then the fragment's StoryView draws it. When the loaded item is
 * the current one, this code sends a shown event once per slug, starts the item timer if the
 * screen is resumed, and marks the story as shown on the fragment once. The view's button either
 * follows the item's deeplink or advances.
 */
package by.a1.smartphone.screens.stories

import android.content.Context
import android.os.SystemClock
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.lifecycle.Lifecycle
import by.a1.common.stories.StoriesRepository
import by.a1.common.stories.Story
import coil.compose.AsyncImagePainter
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlin.jvm.internal.Ref

class StoryPageItem(
    private val stories: Story,
    private val sizeDp: DpSize,
    private val context: Context,
    private val showedStories: Ref.ObjectRef<MutableSet<String>>,
    private val lifecycle: State<Lifecycle.Event>,
    private val fragment: StoriesFragment,
    private val moveToNext: () -> Unit,
    private val indexOfItem: MutableState<Int>,
    private val startTime: MutableState<Long>,
){
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Direct indexing throws if index falls outside storyItems.
        val story = stories.storyItems[index]
        BoxWithConstraints(Modifier.size(sizeDp)) {
            // This is the same maxWidth value that StoryAutoAdvance passes to preloadImage for the
            // next item.
            val painter = story.rememberAsyncImagePainter(context, constraints.maxWidth)
            when (painter.state) {
                is AsyncImagePainter.State.Success -> {
                    // Only the current item reports analytics and starts the timer, while the
                    // other items just render.
                    if (index == indexOfItem.value) {
                        // The set is shared across items and keyed by slug, so recomposition or
                        // revisiting an item does not resend story_item_shown.
                        if (!showedStories.element.contains(story.slug)) {
                            showedStories.element.add(story.slug)

                            StoriesRepository.sendAnalyticEvent(
                                "story_item_shown",
                                stories,
                                indexOfItem.value
                            )
                        }

                        // Keyed on Unit, this runs once while the branch stays composed. It runs
                        // again only after the item leaves and re-enters this branch.
                        LaunchedEffect(Unit) {
                            // If the screen is not resumed, startTime is left as it is.
                            if (lifecycle.value == Lifecycle.Event.ON_RESUME) {
                                startTime.value = SystemClock.elapsedRealtime()
                            }
                            // The fragment flag makes data.showed fire only for the first item to
                            // load.
                            if (!fragment.showed) {
                                fragment.data.showed(stories)
                                fragment.showed = true
                            }
                        }
                    }

                    fragment.StoryView(this, story, painter) {
                        StoriesRepository.sendAnalyticEvent(
                            "story_item_button_clicked",
                            stories,
                            indexOfItem.value
                        )
                        // An item with a deeplink navigates away. Without one, the button acts
                        // like the auto-advance.
                        if (story.deeplink != null) {
                            if (LogTv.hasActiveLoggers()) {
                                LogTv.i(Log.createTag(), "story navigate to ${story.deeplink})")
                            }
                            fragment.router.navigate(story.deeplink!!)
                        } else {
                            moveToNext()
                        }
                    }
                }
                else -> {
                    // Any state other than Success shows the spinner, so the item's timer is not
                    // started from here.
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }
        }
    }

}
