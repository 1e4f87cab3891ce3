/*
 * Draws a media player's progress row: a position label, a seek bar and a duration label, with an
 * optional live indicator above and an optional fullscreen button at the end. PlayerProgressBar
 * lays out the row and reads position, duration, live flag and timeshift markers from a
 * ProgressState. SeekBarCore turns those values into fractions of the measured bar width and
 * reports taps and drags back through onSeek in milliseconds. While the state is live, a coroutine
 * refreshes a wall-clock string each second, and both labels show it instead of formatted times.
 * Until the bar's width has been measured as positive, the tap, drag, marker and thumb logic all
 * stay inactive.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import by.a1.smartphone.R
import kotlinx.coroutines.delay
import java.util.Calendar

@Composable
fun PlayerProgressBar(
    modifier: Modifier = Modifier,
    progressState: ProgressState,
    onSeek: (Long) -> Unit = {},
    onFullscreenClick: (() -> Unit)? = null,
    isLandscape: Boolean = false,
    showFullscreenButton: Boolean = true,
    isLive: Boolean? = null,
) {
    val trackColor = colorResource(R.color.disable_v3)
    val progressColor = MaterialTheme.colors.primary
    val textColor = Color.White

    // The first value is taken at first composition. After that it only changes while the live
    // loop below runs.
    var clockTime by remember { mutableStateOf(formatClockTime()) }
    // Keyed on the live flag, so the loop is cancelled and restarted whenever that flag flips.
    // When the flag is false the effect does nothing, and the last clock string is kept.
    LaunchedEffect(progressState.isLive) {
        if (progressState.isLive) {
            while (true) {
                clockTime = formatClockTime()
                delay(1000L)
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = if (isLandscape) 24.dp else 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This nullable parameter is separate from progressState.isLive: null hides the indicator
        // entirely, while true or false is passed through to it.
        if (isLive != null) {
            LiveIndicator(
                isLive = isLive,
                modifier = Modifier.padding(bottom = 4.dp),
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = if (progressState.isLive) clockTime else formatTime(progressState.currentPosition),
                color = textColor,
                fontWeight = FontWeight.Medium,
                fontSize = 14.sp,
            )

            Spacer(modifier = Modifier.width(12.dp))

            SeekBarCore(
                modifier = Modifier
                    .weight(1f)
                    .height(24.dp),
                state = progressState,
                progressColor = progressColor,
                trackColor = trackColor,
                onSeek = onSeek,
            )

            Spacer(modifier = Modifier.width(12.dp))

            Text(
                text = if (progressState.isLive) clockTime else formatTime(progressState.duration),
                color = textColor,
                fontWeight = FontWeight.Medium,
                fontSize = 14.sp,
            )

            // The button needs both the flag and a non-null callback. Without a callback, nothing
            // is drawn, not even the spacer.
            if (showFullscreenButton && onFullscreenClick != null) {
                Spacer(modifier = Modifier.width(8.dp))
                IconButton(
                    onClick = onFullscreenClick,
                    modifier = Modifier.size(36.dp),
                ) {
                    Icon(
                        painter = painterResource(
                            id = if (isLandscape) R.drawable.ic_exit_fullscreen
                            else R.drawable.ic_full_screen_icon,
                        ),
                        contentDescription = null,
                        tint = textColor,
                    )
                }
            }
        }
    }
}

/**
 * Owns the transient drag fraction and the measured width. It never changes the position itself;
 * every seek goes out through onSeek, and the displayed progress follows the state the caller
 * passes back in.
 */
@Composable
private fun SeekBarCore(
    modifier: Modifier,
    state: ProgressState,
    progressColor: Color,
    trackColor: Color,
    onSeek: (Long) -> Unit,
    barHeight: Dp = 4.dp,
    thumbSize: Dp = 14.dp,
) {
    val density = LocalDensity.current
    var widthPx by remember { mutableStateOf(0f) }

    val durationMs = state.duration
    // A zero or negative duration means nothing can be seeked. safeDuration is at least 1, which
    // keeps the divisions below away from zero.
    val isSeekable = durationMs > 0L
    val safeDuration = durationMs.coerceAtLeast(1L)

    // LIVE без таймшифта: duration=0 → прогресс заполнен полностью
    val progressFraction = if (state.isLive && !isSeekable) {
        1f
    } else {
        (state.currentPosition.toFloat() / safeDuration.toFloat()).coerceIn(0f, 1f)
    }

    // Each marker's time becomes a fraction of the duration, and the list is recomputed only when
    // the markers or the duration change. Example: a marker at 60000 with a duration of 120000
    // gives 0.5. Markers outside 0..duration are dropped.
    val markerFractions = remember(state.timeshiftMarkersMs, safeDuration) {
        if (!isSeekable) {
            emptyList()
        } else {
            state.timeshiftMarkersMs
                .filter { it in 0L..safeDuration }
                .map { (it.toFloat() / safeDuration.toFloat()).coerceIn(0f, 1f) }
        }
    }

    // Non-null only during a drag. It overrides the player position so the fill and thumb follow
    // the finger instead of lagging behind the seek.
    var draggingFraction by remember { mutableStateOf<Float?>(null) }
    val showedFraction = draggingFraction ?: progressFraction

    // With the defaults, (14dp - 4dp) / 2 = 5dp of vertical padding centres the 4dp bar within the
    // thumb's height.
    val insetTop = (thumbSize - barHeight) / 2

    // The tap handler outlives recompositions, so it reads the latest duration and callback.
    val tapDuration by rememberUpdatedState(safeDuration)
    val tapOnSeek by rememberUpdatedState(onSeek)
    val tapModifier = modifier
        .onGloballyPositioned { widthPx = it.size.width.toFloat() }
        .pointerInput(isSeekable, widthPx) {
            // pointerInput restarts when seekability or width changes. Returning early installs no
            // tap detector until both are usable.
            if (!isSeekable || widthPx <= 0f) return@pointerInput
            detectTapGestures { offset ->
                val nextFraction = (offset.x / widthPx).coerceIn(0f, 1f)
                draggingFraction = null
                tapOnSeek((nextFraction * tapDuration.toFloat()).toLong())
            }
        }

    val dragModifier = if (isSeekable && widthPx > 0f) {
        Modifier.draggable(
            state = rememberDraggableState { deltaPx ->
                val start = draggingFraction ?: progressFraction
                val nextFraction = (start + (deltaPx / widthPx)).coerceIn(0f, 1f)
                draggingFraction = nextFraction
                // A seek is reported on every drag delta, not only when the drag is released.
                onSeek((nextFraction * safeDuration.toFloat()).toLong())
            },
            orientation = Orientation.Horizontal,
            onDragStarted = {
                draggingFraction = progressFraction
            },
            onDragStopped = {
                draggingFraction = null
            },
        )
    } else {
        Modifier
    }

    Box(
        modifier = tapModifier.then(dragModifier),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(vertical = insetTop)
                .height(barHeight)
                .background(trackColor, CircleShape),
        )

        // The fill reuses the track's padding and height so both bars line up exactly. Its width
        // is the shown fraction of the full width.
        Box(
            modifier = Modifier
                .fillMaxWidth(showedFraction)
                .align(Alignment.CenterStart)
                .padding(vertical = insetTop)
                .height(barHeight)
                .background(progressColor, CircleShape),
        )

        if (markerFractions.isNotEmpty() && widthPx > 0f) {
            markerFractions.forEach { fraction ->
                val xPx = widthPx * fraction
                // Shifting by 1dp centres the 2dp-wide tick on the marker's position.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .offset(x = with(density) { xPx.toDp() } - 1.dp)
                        .width(2.dp)
                        .height(barHeight)
                        .background(Color.White, CircleShape),
                )
            }
        }

        // The thumb is centred on the progress point but clamped so it stays fully inside the bar.
        // Example: with a 400px width and a 28px thumb, fraction 0 gives offset -14, clamped to 0,
        // and fraction 1 gives 386, clamped to 372.
        if (isSeekable && widthPx > 0f) {
            val thumbPx = with(density) { thumbSize.toPx() }
            val maxOffsetPx = (widthPx - thumbPx).coerceAtLeast(0f)
            val centerPx = widthPx * showedFraction
            val thumbOffsetPx = (centerPx - thumbPx / 2f).coerceIn(0f, maxOffsetPx)

            Box(
                modifier = Modifier
                    .size(thumbSize)
                    .align(Alignment.CenterStart)
                    .offset(x = with(density) { thumbOffsetPx.toDp() })
                    .clip(CircleShape)
                    .background(progressColor),
            )
        }
    }
}

// ── Helpers ───────────────────────────────────────────────────────────────────

private fun formatTime(ms: Long): String {
    // Integer division truncates partial seconds, and negative input shows as 0:00.
    val totalSeconds = (ms / 1000).coerceAtLeast(0L)
    val h = totalSeconds / 3600
    val m = (totalSeconds % 3600) / 60
    val s = totalSeconds % 60
    // Hours appear only when there is at least one. Example: 3725000 ms gives 3725 s, shown as
    // 1:02:05, while 65000 ms shows as 1:05.
    return if (h > 0) "%d:%02d:%02d".format(h, m, s)
    else "%d:%02d".format(m, s)
}

/**
 * Returns the current 24-hour time of day from Calendar in the default time zone, zero-padded to
 * HH:MM:SS.
 */
private fun formatClockTime(): String {
    val c = Calendar.getInstance()
    val h = c.get(Calendar.HOUR_OF_DAY)
    val m = c.get(Calendar.MINUTE)
    val s = c.get(Calendar.SECOND)
    return "%02d:%02d:%02d".format(h, m, s)
}
