/*
 * Shows one story full screen with a timer. The story's items sit in a horizontal row. Two tap
 * zones are laid over the row, and a header with progress and a close button sits on top.
 * indexOfItem, startTime and elapsedTime are shared by the timer effect, the tap handlers and the
 * progress bar, so a change made by any of them reaches the others. The children of the box are
 * drawn in order, so the tap zones sit above the row and the header sits above the tap zones.
 */
package com.talnemex.smartphone.screens.stories

import android.content.Context
import android.os.SystemClock
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import by.a1.common.stories.Story
import com.talnemex.common.utils.withStoryRowDefaults
import com.talnemex.smartphone.screens.base.navigateBack
import by.a1.common.stories.StoriesRepository
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import kotlin.jvm.internal.Ref
import icons.AppIcons

/**
 * elapsedTime is read through its element each time it is used, so the MutableState the ref holds
 * at that moment is the one read.
 */
private class StoriesScreenContent(
    private val fragment: StoriesFragment,
    private val showedStories: Ref.ObjectRef<Set<String>>,
    private val lazyStateRow: LazyListState,
    private val lifecycle: State<Lifecycle.Event>,
    private val indexOfItem: MutableState<Int>,
    private val stories: Story,
    private val context: Context,
    private val startTime: MutableState<Long>,
    private val elapsedTime: Ref.ObjectRef<MutableState<Float>>,
    private val moveToNext: () -> Unit,
) {
    @Composable
    fun BoxWithConstraintsScope.renderContent() {
        // Constraints are in pixels and are turned into dp with the current density, e.g. 1080 px
        // at density 2.625 gives about 411 dp.
        val screenSize = with(LocalDensity.current) {
            DpSize(constraints.maxWidth.toDp(), constraints.maxHeight.toDp())
        }
        // Both values are read once per composition and serve as effect keys and as inputs to the
        // progress bar.
        val indexStory = StoriesFragment.indexOf(indexOfItem)
        val elapsed = StoriesFragment.elapsedOf(startTime)
        // A change to either key cancels the running storyTimer and starts a new one.
        LaunchedEffect(indexStory, elapsed) {
            storyTimer(
                stories = stories,
                context = context,
                elapsedTime = elapsedTime,
                moveToNext = moveToNext,
                lazyStateRow = lazyStateRow,
                indexOfItem = indexOfItem,
                startTime = startTime,
                boxWithConstraintsScope = this@renderContent
            )
        }
        // The same lazyStateRow goes to storyTimer, so the timer and the row share one scroll
        // position.
        LazyRow(
            modifier = Modifier.fillMaxSize().withStoryRowDefaults(),
            state = lazyStateRow,
        ) {
            buildStoryRow(
                stories,
                screenSize,
                context,
                showedStories,
                fragment,
                indexOfItem,
                lifecycle,
                startTime,
                moveToNext
            )
        }
        // The bottom padding leaves a strip at the bottom where the tap zones do not cover the
        // row.
        Row(
            modifier = Modifier
                .padding(bottom = lazyColumnBottomContentPadding() + 80.dp)
                .fillMaxSize()
        ) {
            // pointerInput keyed on Unit keeps one gesture handler across recompositions.
            Box(
                modifier = Modifier
                    .width(screenSize.width / 2)
                    .fillMaxHeight()
                    .pointerInput(Unit) {
                        // Each press on the left half, with its offset, goes to
                        // handlePressTimeout. This side has no tap-to-next.
                        detectTapGestures(
                            onPress = {
                                handlePressTimeout(
                                    offset = it,
                                    elapsedTime = elapsedTime,
                                    startTime = startTime,
                                    indexOfItem = indexOfItem
                                )
                            })
                    }
            )
            // The right half advances on a short tap.
            Box(
                modifier = Modifier
                    .width(screenSize.width / 2)
                    .fillMaxHeight()
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onPress = {
                                if (StoriesFragment.elapsedOf(startTime) != 0L) {
                                    // The returned value is compared with elapsedRealtime, e.g.
                                    // press mark 10000 and release at 10300 gives 300 < 500, so
                                    // the story moves on; release at 10800 gives 800.
                                    val beforeElapsed = StoriesFragment.advanceElapsedOf(elapsedTime, startTime)
                                    // Suspends until the finger lifts, so the hold time covers the
                                    // whole press.
                                    awaitRelease()
                                    // If a user hold a touch more that 500 ms we should not move to the next item
                                    if (SystemClock.elapsedRealtime() - beforeElapsed < 500L) {
                                        moveToNext()
                                    } else {
                                        // After a long hold the story stays, and the release time
                                        // is stored into startTime.
                                        StoriesFragment.storeElapsed(startTime, SystemClock.elapsedRealtime())
                                    }
                                }
                            })
                    }
            )
        }
        Column(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top
        ) {
            // Reading elapsedTime's value here recomposes the header whenever that state changes.
            StoriesFragment.storiesProgressOf(
                fragment,
                stories.storyItems.size,
                indexStory,
                elapsed,
                elapsedTime.element.value
            )
            // RoundedCornerShape(50) is 50 percent, so clipping makes a 50 dp circle, and the
            // click ripple stays inside it.
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .clip(RoundedCornerShape(50))
                    .align(Alignment.End)
                    .clickable(role = Role.Button) {
                        // The index is read again at click time, not taken from the value captured
                        // during composition.
                        StoriesRepository.logAction(
                            "story_item_closed",
                            stories,
                            StoriesFragment.indexOf(indexOfItem)
                        )
                        // Leaving the screen happens only after the close action is logged.
                        fragment.navigateBack()
                    }
            ) {
                // A 26 dp icon centred in the 50 dp touch target.
                Image(
                    modifier = Modifier.size(26.dp).align(Alignment.Center),
                    painter = painterResource(AppIcons.Close),
                    contentDescription = null
                )
            }
        }
    }
}
