/*
 * Shows a full-screen, auto-advancing story viewer that pages through the view model's story items
 * one at a time, ten seconds each, under a segmented progress bar. Timing is held in two
 * remembered values: startTime, where 0 means the clock is stopped, and elapsedTime, the fraction
 * of the item already played. pausePlayback, the tap handler, the lifecycle effect and moveToNext
 * all update these two values. A LaunchedEffect keyed on index and startTime waits out the
 * remaining time, so each change to startTime either restarts that wait or cancels it.
 * StoriesProgress draws one StoryProgress segment per item, and StoryView draws an item's image,
 * text and optional button, whose click pauses playback until the next tap.
 */
package com.talnemex.smartphone.screens.stories

import android.os.SystemClock
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.talnemex.common.stories.StoryItem
import com.talnemex.common.ui.content.observeAsState
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.util.composables.bottomMargin
import kotlinx.coroutines.delay

class StoriesFragment : ComposeFragment<StoriesViewModel>(StoriesViewModel::class) {

    companion object {
        /**
         * Display time per item in milliseconds. Both the auto-advance delay and the progress
         * animation derive their durations from it, so changing it keeps the two in step.
         */
        private const val StoryItemDuration = 10000L
    }

    init {
        toolbarVisibleState.value = false
    }

    /**
     * Set by the story button and cleared by a tap. It is a plain field, not Compose state, so
     * setting it does not recompose anything by itself. It is only read when the tap handler, the
     * timer effect or the resume branch runs.
     */
    private var paused = false

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {

        val stories = viewModel.stories.collectAsState()
        // Nothing is composed until stories arrive, so the remembered state below is created only
        // once a story is present.
        val story = stories.value ?: return
        val lifecycleEvent = LocalLifecycleOwner.current.lifecycle.observeAsState()
        // Zero means the clock is stopped. It is first set on ON_RESUME, so the first item starts
        // timing only when the lifecycle resumes.
        val startTime = remember { mutableStateOf(0L) }
        // Receives the item position when its button is pressed, and is emptied on the tap that
        // resumes playback.
        val pausedItems = remember { mutableSetOf<Int>() }
        // Fraction of StoryItemDuration already played for the current item, banked at each pause.
        // For example, 0.3 means 3000 ms have passed.
        val elapsedTime = remember { mutableStateOf(0f) }
        val index = remember { mutableStateOf(0) }
        val listState = rememberLazyListState()

        // On the last item this leaves the screen through a back press instead of advancing. With
        // 3 items and index 2, the user is sent back. Otherwise the index, fraction and clock are
        // reset together, which relaunches both index-keyed effects.
        val moveToNext: () -> Unit = {
            if (index.value < story.items.lastIndex) {
                index.value = index.value + 1
                elapsedTime.value = 0f
                startTime.value = SystemClock.elapsedRealtime()
            } else {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        val context = LocalContext.current

        // Adds the time played since startTime to the elapsed fraction and stops the clock.
        // Returns the moment of the pause, or 0 if the clock was not running.
        fun pausePlayback(): Long {
            if (startTime.value == 0L) {
                return 0L
            }
            val now = SystemClock.elapsedRealtime()
            val delta = now - startTime.value
            // Example: elapsedTime 0.25 plus 5000 ms since the last start gives 0.25 + 5000 /
            // 10000 = 0.75.
            elapsedTime.value = elapsedTime.value + delta.toFloat() / StoryItemDuration
            // Zeroing startTime changes a key of the timer effect below, which cancels its pending
            // delay. The relaunched effect then sees 0 and waits for nothing.
            startTime.value = 0L
            return now
        }

        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // Each page is exactly one screen wide, so scrolling to an index shows just that item.
            val pageWidth = maxWidth

            LazyRow(
                state = listState,
                userScrollEnabled = false,
                modifier = Modifier.fillMaxSize()
            ) {
                items(story.items.size) { position ->
                    val item = story.items[position]
                    Box(
                        modifier = Modifier
                            .width(pageWidth)
                            .fillMaxHeight()
                            .pointerInput(Unit) {
                                detectTapGestures(onTap = {
                                    if (paused) {
                                        paused = false
                                        pausedItems.clear()
                                        startTime.value = SystemClock.elapsedRealtime()
                                    } else {
                                        moveToNext()
                                    }
                                })
                            }
                    ) {
                        StoryView(
                            item,
                            painter = rememberAsyncImagePainter(
                                model = ImageRequest.Builder(context)
                                    .data(item.image)
                                    .build()
                            ),
                            onButton = {
                                pausePlayback()
                                paused = true
                                pausedItems.add(position)
                            }
                        )
                    }
                }
            }

            // Placed after the LazyRow in the BoxWithConstraints so the bar is drawn on top of the
            // pages.
            StoriesProgress(
                size = story.items.size,
                indexOfItem = index.value,
                startTime = startTime.value,
                elapsedTime = elapsedTime.value
            )

            LaunchedEffect(index.value) {
                listState.animateScrollToItem(index.value)
            }

            // Moves on once the rest of the current item's time has run out.
            LaunchedEffect(index.value, startTime.value) {
                // The paused check prevents a restart while the button pause is active. A zero
                // startTime covers both the lifecycle pause and the button pause.
                if (startTime.value > 0L && !paused) {
                    delay(((1f - elapsedTime.value) * StoryItemDuration).toLong())
                    moveToNext()
                }
            }
        }

        LaunchedEffect(lifecycleEvent.value) {
            when (lifecycleEvent.value) {
                // Leaving the screen banks the played time and stops the clock. This also cancels
                // the pending auto-advance.
                Lifecycle.Event.ON_PAUSE -> pausePlayback()
                // On resume the clock restarts from the saved fraction, unless a button pause is
                // still active. In that case it waits for a tap.
                Lifecycle.Event.ON_RESUME -> if (!paused) startTime.value = SystemClock.elapsedRealtime()
                else -> Unit
            }
        }
    }

    /**
     * Draws one equal-width segment per item. Earlier items are full, later items are empty, and
     * the current item shows its banked fraction.
     */
    @Composable
    private fun StoriesProgress(size: Int, indexOfItem: Int, startTime: Long, elapsedTime: Float) {
        Box(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .height(2.dp)
        ) {
            Row(modifier = Modifier.fillMaxSize()) {
                for (i in 0 until size) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize()
                            .padding(horizontal = 4.dp)
                    ) {
                        StoryProgress(
                            fraction = when {
                                i < indexOfItem -> 1f
                                i == indexOfItem -> elapsedTime
                                else -> 0f
                            },
                            current = i == indexOfItem && startTime > 0L
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun StoryProgress(fraction: Float, current: Boolean) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(50))
                .background(Color.White.copy(alpha = 0.6f))
        )
        if (current) {
            // Keyed on fraction, so each new banked fraction restarts the animation from that
            // point rather than from where the old one had reached.
            val progress = remember(fraction) { AnimationState(fraction) }
            LaunchedEffect(fraction) {
                progress.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(
                        durationMillis = ((1f - fraction) * StoryItemDuration).toInt(),
                        easing = LinearEasing
                    )
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress.value)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(50))
                    .background(Color.White)
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(50))
                    .background(Color.White)
            )
        }
    }

    @Composable
    private fun BoxScope.StoryView(
        story: StoryItem,
        painter: AsyncImagePainter,
        onButton: () -> Unit
    ) {
        // A 1 dp shadow offset converted to pixels, because Shadow takes its offset in pixels.
        val shadowSize = with(LocalDensity.current) { 1.dp.toPx() }
        val shadowOffset = Offset(shadowSize, shadowSize)

        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop
        )
        // A short dark gradient at the top that sits behind the progress bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(96.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Black.copy(alpha = 0.3f), Color.Black.copy(alpha = 0f))
                    )
                )
                .align(Alignment.TopCenter)
        )
        // A tall gradient that darkens toward the bottom to back the white title, description and
        // button.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(360.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Black.copy(alpha = 0f), Color.Black.copy(alpha = 0.9f))
                    )
                )
                .align(Alignment.BottomCenter)
        )

        val horizontalPadding = 20
        val bottomPadding = 30
        Column(
            modifier = Modifier
                .padding(
                    start = horizontalPadding.dp,
                    end = horizontalPadding.dp,
                    bottom = bottomMargin() + bottomPadding.dp
                )
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomCenter)
        ) {
            Text(
                text = story.title,
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.h6.copy(
                    shadow = Shadow(color = Color.Black, offset = shadowOffset)
                )
            )
            Text(
                text = story.description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                color = Color.White,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = MaterialTheme.typography.body1.copy(
                    shadow = Shadow(color = Color.Black, offset = shadowOffset)
                )
            )
            val buttonText = story.buttonText
            // The button is shown only when the item has button text. Its click calls onButton,
            // which pauses playback in Screen.
            if (buttonText != null) {
                Box(
                    modifier = Modifier
                        .padding(top = bottomPadding.dp)
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(RoundedCornerShape(50))
                        .background(MaterialTheme.colors.primary)
                        .clickable(role = Role.Button) { onButton() }
                ) {
                    Text(
                        text = buttonText,
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colors.onPrimary,
                        style = MaterialTheme.typography.button
                    )
                }
            }
        }
    }
}
