/*
 * Draws one story as stacked layers inside a BoxWithConstraints: a horizontal list of the story's
 * items, a row of two invisible tap zones, and a top strip with the progress bar and a close
 * button. All behaviour runs through the state holders passed to the constructor. indexOfItem and
 * startTime key the timer effect, elapsedTime feeds the progress bar, and moveToNext advances
 * playback. Because the timer, tap handlers and item content read and write the same holders, a
 * change from any of them restarts the timer and recomposes the progress strip.
 */
package by.a1.smartphone.screens.stories

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import by.a1.common.stories.StoriesRepository
import by.a1.common.stories.Story
import by.a1.common.utils.disableScroll
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.util.composables.lazyColumnBottomContentPadding
import kotlin.jvm.internal.Ref

/**
 * Bundles one story's shared state and callbacks for invoke. elapsedTime and showedStories are
 * wrapped in Ref.ObjectRef, whose element can be replaced without rebuilding this instance.
 */
internal class StoriesBoxContent(
    private val lazyStateRow: LazyListState,
    private val indexOfItem: MutableState<Int>,
    private val startTime: MutableState<Long>,
    private val stories: Story,
    private val context: Context,
    private val elapsedTime: Ref.ObjectRef<MutableState<Float>>,
    private val moveToNext: () -> Unit,
    private val showedStories: Ref.ObjectRef<Set<String>>,
    private val lifecycle: State<Lifecycle.Event>,
    private val fragment: StoriesFragment,
) {

    /**
     * As an extension on BoxWithConstraintsScope it can read the measured constraints and use
     * align, and the caller runs it inside the box like a composable.
     */
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // Converts the box's maximum pixel constraints to Dp. For example, 1080 px wide at density
        // 2.625 gives about 411 dp, so each tap zone below is about 206 dp wide.
        val currentSize = with(LocalDensity.current) {
            DpSize(
                constraints.maxWidth.toDp(), constraints.maxHeight.toDp()
            )
        }

        // Keyed on the item index and the start time, so the effect is cancelled and relaunched
        // whenever either changes. Each item switch or clock reset, such as the resume branch of
        // StoriesLifecycleEffect, therefore starts a fresh timer run. this@invoke passes the box
        // scope itself.
        LaunchedEffect(indexOfItem.value, startTime.value) {
            runStoriesTimer(stories, context, this@invoke, elapsedTime, moveToNext, lazyStateRow, indexOfItem, startTime)
        }

        // Content layers
        LazyRow(
            modifier = Modifier
                .fillMaxSize()
                .disableScroll(),
            state = lazyStateRow,
        ) {
            // Emits one item per entry in storyItems, passing its position it along with the same
            // index, time, lifecycle and callback holders the timer uses.
            items(count = stories.storyItems.size, itemContent = {
                storyItemContent(
                    stories = stories,
                    currentSize = currentSize,
                    context = context,
                    showedStories = showedStories,
                    lifecycle = lifecycle,
                    fragment = fragment,
                    moveToNext = moveToNext,
                    indexOfItem = indexOfItem,
                    startTime = startTime,
                    it = it,
                )
            })
        }

        // Drawn after the LazyRow, so it lies above the content and catches taps. The bottom
        // padding keeps the lowest lazyColumnBottomContentPadding() plus 80 dp outside both tap
        // zones.
        Row(
            Modifier
                .padding(
                    bottom = lazyColumnBottomContentPadding() + 80.dp
                )
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Backward navigation
            Box(
                Modifier
                    .width(currentSize.width / 2f)
                    .fillMaxHeight()
                    .pointerInput(Unit) {
                        // pointerInput(Unit) is never restarted on recomposition, so this
                        // left-half handler sees current values only through the passed holders,
                        // not through captured snapshots.
                        handlePreviousTap(
                            elapsedTime = elapsedTime,
                            startTime = startTime,
                            indexOfItem = indexOfItem,
                        )
                    }
            )
            // Forward navigation
            Box(
                Modifier
                    .width(currentSize.width / 2f)
                    .fillMaxHeight()
                    .pointerInput(Unit) {
                        // The right half moves forward through moveToNext and shares startTime and
                        // elapsedTime with the left zone and the timer.
                        handleNextTap(
                            moveToNext = moveToNext,
                            startTime = startTime,
                            elapsedTime = elapsedTime,
                        )
                    }
            )
        }

        // Progress indicator and close button
        Column(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {


            // Drawn last, so the strip sits above the tap zones. Reading indexOfItem, startTime
            // and elapsedTime.element here makes it recompose as they change, and it picks up a
            // replaced elapsedTime holder.
            fragment.StoriesProgress(
                numberOfItems = stories.storyItems.size,
                currentItem = indexOfItem.value,
                currentTime = startTime.value,
                step = elapsedTime.element.value,

                )

            // Logs story_item_closed with the current item index before goBack, so the event
            // records the item shown at the moment of closing.
            Box(Modifier
                .size(50.dp)
                .clip(RoundedCornerShape(50))
                .align(Alignment.End)
                .clickable(onClick = {
                    StoriesRepository.sendAnalyticEvent(
                        "story_item_closed", stories, indexOfItem.value
                    )
                    goBack(fragment)
                }, role = Role.Button), contentAlignment = Alignment.TopStart) {
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .size(26.dp)
                        .align(Alignment.Center)
                )
            }
        }
    }
}
