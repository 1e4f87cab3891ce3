/*
 * Draws a TV player control row: a play/pause button, a progress track with program-boundary
 * marks, and a position label, all driven by the PlayerProgress passed in. ProgressLineWithPlay
 * turns the progress into a fill fraction, mark fractions and label text on each recomposition,
 * then hands them to ProgressLine and PlayButton. The row itself is the focus target. While
 * rewinding and pausing are allowed, it turns D-pad keys into onRewind and onPlayClick calls.
 * Focus state flows down to thicken the track and to light the button's gradient.
 */
package by.a1.androidTv.screens.player

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.androidTv.screens.main.BlinkingAnimation
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.helpers.time.PlayerTimeFormatter
import by.a1.common.utils.onSurfaceDisabled
import by.a1.common.utils.runIf

import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Timeshift offset in milliseconds (20 s) at or below which the label still reads as live instead
 * of a negative offset.
 */
private const val livePositionPeriod = 20000
val timeFormatShort = SimpleDateFormat("HH:mm")

@Composable
fun ProgressLineWithPlay(
    modifier: Modifier = Modifier,
    controlsFocusRequester: FocusRequester,
    progress: PlayerProgress,
    item: ProgramEventItem?,
    timeshiftEvents: List<ProgramEventItem>,
    onRewind: (RewindDirection, Boolean) -> Unit,
    isPlaying: Boolean,
    gradientColor: List<Color>,
    shape: RoundedCornerShape,
    onPlayClick: () -> Unit,
) {
    // Taken fresh on every recomposition, so the timeshift window end moves with the wall clock.
    val now = Date()
    val minute = 1000L * 60L
    // Current time rounded down to the whole minute
    val nowMinute = (now.time / minute) * minute
    // These states are reassigned from progress on every composition, so they mirror the current
    // input rather than keeping history.
    var isFocused by remember { mutableStateOf(false) }
    var progressValue by remember { mutableStateOf(0f) }
    var historyText by remember { mutableStateOf<String?>(null) }
    val eventMarks = remember { mutableStateOf<List<Float>?>(null) }

    // Only the no-timeshift live case counts as live here; it also decides whether the blinking
    // dot is shown.
    val isLive = progress is PlayerProgress.LiveWithoutTimeShift

    // Fraction of the track to fill. For example, a timeshift with maxOffset 3,600,000 ms and
    // offset 900,000 ms gives (3,600,000 - 900,000) / 3,600,000 = 0.75.
    progressValue = when (progress) {
        is PlayerProgress.LiveWithoutTimeShift -> 100f
        is PlayerProgress.Timeshift -> ((progress.maxOffset - progress.offset).toFloat() / progress.maxOffset)
        is PlayerProgress.Vod -> (progress.positionMs.toFloat() / progress.durationMs)
        else -> 0f
    }

    // Marks exist only in timeshift: each event start becomes a fraction of the window that ends
    // at nowMinute and spans maxOffset.
    eventMarks.value = if (progress is PlayerProgress.Timeshift) {
        // Start of the timeshift window. Event starts are measured from here.
        val min = nowMinute - progress.maxOffset
        val list1 = ArrayList<Float>()
        timeshiftEvents.forEach {
            // An event starting 30 minutes after the window start, with maxOffset one hour, gives
            // 1,800,000 / 3,600,000 = 0.5.
            val pr = (it.startAt.time - min).toFloat() / progress.maxOffset
            // Only marks strictly inside the already filled part are kept. With fill 0.75, a mark
            // at 0.5 stays and marks at 0 or 0.8 are dropped.
            if (0f < pr && pr < progressValue) {
                list1.add(pr)
            }
        }
        list1
    } else null

    historyText = when {
        isLive -> stringResource(R.string.live)
        progress is PlayerProgress.Timeshift -> {
            // An offset of 90,000 ms exceeds the 20,000 ms threshold and is shown as "-" plus 90
            // seconds formatted. An offset of 15,000 ms shows the live string.
            if (progress.offset > livePositionPeriod) {
                "-" + PlayerTimeFormatter.format(TimeUnit.MILLISECONDS.toSeconds(progress.offset).toInt())
            } else {
                stringResource(R.string.live)
            }
        }

        // VOD shows elapsed position in whole seconds. Other progress types get no label, so the
        // label box is skipped.
        progress is PlayerProgress.Vod -> PlayerTimeFormatter.format(TimeUnit.MILLISECONDS.toSeconds(progress.positionMs).toInt())
        else -> null
    }

    Row(modifier = modifier
        .runIf(progress.rewindAndPauseAllowed) {
            // Keyed on both callbacks, so the handler is rebuilt only when a callback instance
            // changes.
            val onKeyEvent = remember(onRewind, onPlayClick) {
                fun(it: KeyEvent): Boolean {
                    return when (it.nativeKeyEvent.keyCode) {
                        NativeKeyEvent.KEYCODE_DPAD_LEFT -> {
                            // Fires for both key down and key up, passing true while pressed and
                            // false on release. Returning true consumes both, so left/right never
                            // move focus away.
                            onRewind(RewindDirection.BACKWARD, it.nativeKeyEvent.action == NativeKeyEvent.ACTION_DOWN)
                            true
                        }

                        NativeKeyEvent.KEYCODE_DPAD_RIGHT -> {
                            onRewind(RewindDirection.FORWARD, it.nativeKeyEvent.action == NativeKeyEvent.ACTION_DOWN)
                            true
                        }

                        NativeKeyEvent.KEYCODE_ENTER,
                        NativeKeyEvent.KEYCODE_DPAD_CENTER -> {
                            // Play/pause toggles once per press, on down only. The key-up is
                            // returned unconsumed.
                            if (it.nativeKeyEvent.action == NativeKeyEvent.ACTION_DOWN) {
                                onPlayClick()
                                true
                            } else false
                        }

                        else -> false
                    }
                }
            }
            onKeyEvent(onKeyEvent)
        }
        .focusRequester(controlsFocusRequester)
        .onFocusChanged { isFocused = it.hasFocus }
        .focusable(progress.rewindAndPauseAllowed)
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(horizontal = 84.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Focus styling needs focus and permission together. Without permission the button is
        // drawn disabled.
        PlayButton(
            isFocused = progress.rewindAndPauseAllowed && isFocused,
            isPlaying = isPlaying,
            isDisabled = !progress.rewindAndPauseAllowed,
            gradientColor = gradientColor,
            shape = shape,
        )
        // Row focus is passed on so the track thickens while the controls are focused.
        ProgressLine(isFocused, progressValue, eventMarks.value)
        historyText?.let {
            Row(modifier = Modifier
                .width(74.dp)
                .align(Alignment.CenterVertically)
                .padding(start = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Timeshift near live shows the live text without the dot, because isLive is false
                // there.
                if (isLive) {
                    BlinkingAnimation(size = 8.dp) {
                        Box(
                            modifier = Modifier
                                .background(Color.Red, CircleShape)
                                .size(8.dp)
                        )
                    }
                }
                Text(
                    modifier = Modifier
                        .wrapContentWidth()
                        .align(Alignment.CenterVertically),
                    text = it,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Left,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.subtitle1,
                )
            }
        }
    }

}

/**
 * Renders the rounded track, its primary-colored fill and the mark gaps, with height and fill
 * width animated.
 */
@Composable
private fun RowScope.ProgressLine(
    isFocused: Boolean,
    currentProgress: Float,
    progressMarks: List<Float>?
) {
    // Focus fraction from 0 to 1, animated so the thickness change is smooth.
    val progress by animateFloatAsState(
        targetValue = if (isFocused) 1f else 0f,
    )
    // Animates the fill so jumps after a rewind glide to the new position.
    val currentProgress1 by animateFloatAsState(
        targetValue = currentProgress,
    )

    // Grows from 4 dp unfocused to 9 dp focused.
    val height = 4.dp + 5.dp * progress
    Box(
        modifier = Modifier
            .padding(start = 18.dp)
            .weight(1f)
            .align(Alignment.CenterVertically)
            .fillMaxWidth()
            .height(height)
            .clip(RoundedCornerShape(50))
            .background(colorResource(R.color.player_back_progress))
    ) {

        // Nothing, including marks, is drawn until the animated fill is above zero.
        if (currentProgress1 > 0) {
            Box(modifier = Modifier
                .fillMaxWidth(currentProgress1)
                .fillMaxHeight()
                .clip(RoundedCornerShape(50))
                .background(MaterialTheme.colors.primary)
            )
            // Each mark is its own Row stacked inside the Box. Each is positioned independently
            // from the track's left edge.
            progressMarks?.forEach { item ->
                Row(verticalAlignment = Alignment.Top) {
                    // Pushes the mark to its fraction of the track width. For example, 0.5 places
                    // it at the midpoint.
                    Spacer(Modifier.fillMaxWidth(item))
                    // A 2 dp strip in the track's background color cuts a visible gap through the
                    // fill.
                    Box(
                        modifier = Modifier
                            .width(2.dp)
                            .height(height)
                            .background(colorResource(R.color.player_back_progress))
                    )
                }
            }
        }
    }
}

/**
 * Square 58 dp button whose gradient appears only while focused and whose icon crossfades between
 * two drawables.
 */
@Composable
fun PlayButton(
    isFocused: Boolean,
    isPlaying: Boolean,
    isDisabled: Boolean,
    gradientColor: List<Color>,
    shape: RoundedCornerShape,
) {
    Box(
        modifier = Modifier
            .size(58.dp)
            .clip(shape)
            .runIf(isFocused) {
                background(
                    brush = Brush.verticalGradient(gradientColor),
                    shape = shape
                )
            }
    ) {
        // ic_play is chosen while isPlaying is true and ic_pause otherwise.
        val currentIcon = if (isPlaying) R.drawable.ic_play else R.drawable.ic_pause
        AnimatedContent(
            modifier = Modifier
                .size(35.dp)
                .align(Alignment.Center),
            targetState = currentIcon,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "",
        ) {
            // Disabled buttons get a tint from the theme's disabled color; enabled ones are tinted
            // white.
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                colorFilter = ColorFilter.tint(if (isDisabled) MaterialTheme.colors.onSurfaceDisabled else Color.White),
            )
        }
    }
}
