/*
 * Shows a full-screen sequence of story items from the view model's stories flow, moving on after
 * 10 seconds per item or on taps. Screen keeps the current index, the share of the item already
 * elapsed and the elapsed-realtime mark at which the current run began. pauseProgress folds a run
 * into that share, and several LaunchedEffects restart runs on resume or index change and schedule
 * the step to the next item. StoriesProgress draws one bar per item and animates the current one
 * while a run is active. StoryView draws the image, gradients, texts and an optional button that
 * opens the item's deeplink.
 */
package by.a1.smartphone.screens.stories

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
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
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
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import by.a1.common.stories.StoryItem
import by.a1.common.ui.content.observeAsState
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.util.composables.lazyColumnBottomContentPadding
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import kotlinx.coroutines.delay

class StoriesFragment : ComposeFragment<StoriesViewModel>(StoriesViewModel::class) {

    /**
     * A plain fragment field rather than Compose state, so it survives recomposition and
     * data.showed runs at most once per fragment instance, even if the flow emits another story.
     */
    private var showed = false

    init {
        showToolbar.value = false
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The flow is remembered so collection isn't restarted on each recomposition, and nothing
        // is drawn until it emits a non-null story.
        val story = remember { data.getStories() }.collectAsState(null).value ?: return
        // Marked seen once it shows, so the repository offers it no more (showed records the app's version).
        LaunchedEffect(story) {
            if (!showed) {
                showed = true
                data.showed(story)
            }
        }
        val lifecycleOwner = LocalLifecycleOwner.current.lifecycle
        val lifecycleState = lifecycleOwner.observeAsState()
        // pauseStart is 0 while stopped, otherwise the elapsedRealtime at which the current run
        // began; progress is the 0..1 share of the item completed before that run.
        val pauseStart = remember { mutableStateOf(0L) }
        val deadLineSet = remember { mutableSetOf<Any>() }
        val progress = remember { mutableStateOf(0f) }
        val storyIndex = remember { mutableStateOf(0) }
        val lazyListState = rememberLazyListState()

        // Adds the time run since pauseStart to the progress (one item lasts 10 seconds) and stops the run.
        // Returns the stop time, or 0 when the progress wasn't running.
        fun pauseProgress(): Long {
            if (pauseStart.value == 0L) return 0L
            val stopTick = SystemClock.elapsedRealtime()
            val ticks = stopTick - pauseStart.value
            // Example: a run from 2,000 ms to 5,000 ms adds 3,000 / 10,000 = 0.3.
            progress.value += ticks / (10_000f)
            pauseStart.value = 0
            return stopTick
        }

        // With 3 items on index 2, nextIndex 3 equals the size and the screen closes. Otherwise
        // progress and pauseStart are cleared, so the new item starts from zero and the effect
        // keyed on storyIndex starts its run.
        val goNextStep = {
            val nextIndex = storyIndex.value + 1
            if (nextIndex == story.storyItems.size) {
                goBack()
            } else {
                progress.value = 0f
                pauseStart.value = 0
                storyIndex.value = nextIndex
            }
        }
        val context = LocalContext.current
        BoxWithConstraints(Modifier.fillMaxSize()) {
            val item = story.storyItems[storyIndex.value]
            // The image URL is requested for the constraint's maximum width in pixels and is
            // rebuilt whenever the index changes the item.
            val painter = rememberAsyncImagePainter(ImageRequest.Builder(context).data(item.getImageUrl(constraints.maxWidth)).build())
            Box(
                Modifier
                    .fillMaxSize()
                    .pointerInput(story) {
                        // A press freezes progress, and tryAwaitRelease suspends until the finger
                        // lifts or the gesture is cancelled. The run restarts only if the last
                        // lifecycle event is ON_RESUME. A quick tap also passes through onPress,
                        // so it pauses and restarts before onTap changes the index.
                        detectTapGestures(
                            onPress = {
                                pauseProgress()
                                tryAwaitRelease()
                                if (lifecycleState.value == Lifecycle.Event.ON_RESUME) {
                                    pauseStart.value = SystemClock.elapsedRealtime()
                                }
                            },
                            onTap = { offset ->
                                if (offset.x >= size.width * 0.65f) {
                                    goNextStep()
                                } else if (storyIndex.value == 0) {
                                    goBack()
                                } else {
                                    progress.value = 0f
                                    pauseStart.value = 0
                                    // The branch runs only for an index above 0, so coerceAtLeast
                                    // only guards the lower bound.
                                    storyIndex.value = (storyIndex.value - 1).coerceAtLeast(0)
                                }
                            }
                        )
                    }
            ) {
                this@BoxWithConstraints.StoryView(item, painter) {
                    // The button opens the item's deeplink through the router and does nothing
                    // when there is none.
                    item.deeplink?.let { router.navigate(deeplink = it) }
                }
            }
            // pauseStart is passed so the current bar animates only while a run is active.
            StoriesProgress(story.storyItems.size, storyIndex.value, pauseStart.value, progress.value)

            // Each newly shown item starts running right away while the screen is resumed
            LaunchedEffect(storyIndex.value) {
                if (lifecycleState.value == Lifecycle.Event.ON_RESUME) {
                    pauseStart.value = SystemClock.elapsedRealtime()
                }
            }
            // Restarts whenever the index or pauseStart changes, so a pause, which sets pauseStart
            // to 0, cancels the pending delay. The delay is the remaining share of 10 s: with
            // progress 0.3 it waits 7,000 ms before goNextStep.
            LaunchedEffect(storyIndex.value, pauseStart.value) {
                if (pauseStart.value != 0L) {
                    delay(((1f - progress.value) * 10_000).toLong())
                    goNextStep()
                }
            }
        }

        // Keyed on the last lifecycle event. ON_RESUME starts a run unless one is already active,
        // and ON_PAUSE folds the elapsed time in and stops, so time in the background isn't
        // counted.
        LaunchedEffect(lifecycleState.value) {
            when (lifecycleState.value) {
                Lifecycle.Event.ON_RESUME -> {
                    if (pauseStart.value == 0L) {
                        pauseStart.value = SystemClock.elapsedRealtime()
                    }
                }
                Lifecycle.Event.ON_PAUSE -> {
                    pauseProgress()
                }
                else -> Unit
            }
        }
    }

    @Composable
    fun StoriesProgress(stepsCount: Int, currentStep: Int, pausedAt: Long, progress: Float) {
        Box(Modifier
            .padding(horizontal = 8.dp)
            .height(2.dp)) {
            Row(Modifier.fillMaxSize()) {
                for (i in 0 until stepsCount) {
                    Box(Modifier
                        .weight(1f)
                        .fillMaxSize()
                        .padding(horizontal = 4.dp)) {
                        StoryProgress(
                            when {
                                i < currentStep -> 1f
                                i == currentStep -> progress
                                else -> 0f
                            }, i == currentStep && pausedAt > 0)
                    }
                }
            }

        }
    }

    @Composable
    private fun StoryProgress(progress: Float, animate: Boolean) {
        // The 60% white track and the fill that follows are both emitted into the caller's Box, so
        // the fill is drawn on top of the track.
        Box(Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(50))
            .background(Color.White.copy(alpha = 0.6f)))
        if (animate) {
            // Keyed on progress, so each pause, which raises progress, creates a fresh state
            // starting from the stored value. Example: at 0.3 the bar tweens from 0.3 to 1 over
            // 7,000 ms, matching the delay before the next item.
            val state = remember(progress) { AnimationState(initialValue = progress) }
            LaunchedEffect(progress) {
                // The rest of the 10 second item runs linearly up to the full bar
                state.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(durationMillis = ((1f - progress) * 10_000).toInt(), easing = LinearEasing)
                )
            }
            Box(Modifier
                .fillMaxWidth(fraction = state.value)
                .fillMaxHeight()
                .clip(RoundedCornerShape(50))
                .background(Color.White))
        } else {
            // While stopped, the bar stays at the stored share instead of the animated value.
            Box(Modifier
                .fillMaxWidth(fraction = progress)
                .fillMaxHeight()
                .clip(RoundedCornerShape(50))
                .background(Color.White))
        }
    }


    @Composable
    fun BoxWithConstraintsScope.StoryView(item: StoryItem, painter: AsyncImagePainter, function: () -> Unit) {
        val shadowOffset = with(LocalDensity.current) { Offset(1.dp.toPx(), 1.dp.toPx()) }
        // ContentScale.FillWidth scales the image to the full width, and TopCenter anchors it to
        // the top.
        Image(painter = painter, contentDescription = null, Modifier.fillMaxSize(), alignment = Alignment.TopCenter, contentScale = ContentScale.FillWidth)
        // A 96 dp gradient from 30% shadowColor down to transparent darkens the top edge where the
        // progress bars sit.
        Box(Modifier
            .fillMaxWidth()
            .height(96.dp)
            .background(Brush.verticalGradient(listOf(shadowColor.copy(alpha = 0.3f), shadowColor.copy(alpha = 0f))))
            .align(Alignment.TopCenter)
        )
        // A 360 dp gradient from transparent to 90% shadowColor darkens the bottom behind the
        // white header, description and button.
        Box(Modifier
            .fillMaxWidth()
            .height(360.dp)
            .background(Brush.verticalGradient(listOf(shadowColor.copy(alpha = 0f), shadowColor.copy(alpha = 0.9f))))
            .align(Alignment.BottomCenter)
        )
        Column(Modifier
            .padding(start = 20.dp, end = 20.dp, bottom = lazyColumnBottomContentPadding() + 30.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .align(Alignment.BottomCenter)
        ) {
            // The header is limited to 2 lines and the description to 3, with an ellipsis, and
            // both get a 1 dp dark-gray shadow.
            Text(item.header, modifier = Modifier.fillMaxWidth(), color = Color.White, textAlign = TextAlign.Center, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 2, style = MaterialTheme.typography.subtitle1
                .copy(shadow = Shadow(Color.DarkGray, shadowOffset))
            )
            Text(item.description, modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp), color = Color.White, textAlign = TextAlign.Center, fontWeight = FontWeight.Light, overflow = TextOverflow.Ellipsis, maxLines = 3, style = MaterialTheme.typography.subtitle2
                .copy(shadow = Shadow(Color.DarkGray, shadowOffset))
            )
            // The button row appears only when buttonText is non-null, so items without it show
            // only text.
            item.buttonText?.let { buttonText ->
                Box(Modifier
                    .padding(top = 30.dp)
                    .fillMaxWidth()
                    .height(40.dp)
                    .clip(RoundedCornerShape(50))
                    .background(MaterialTheme.colors.primary)
                    .clickable(role = Role.Button) { function() }) {
                    Text(buttonText, Modifier.align(Alignment.Center), color = MaterialTheme.colors.onPrimary, style = MaterialTheme.typography.button)
                }
            }
        }
    }
}
