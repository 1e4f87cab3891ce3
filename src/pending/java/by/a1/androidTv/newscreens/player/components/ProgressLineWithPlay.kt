/*
 * Draws a player control row with a play/pause button, a progress line and a time label, and feeds
 * the Play callback from remote key presses. ProgressLineWithPlay turns a PlayerProgressState into
 * a fill fraction, event marker fractions and a label text on every composition. It passes the
 * fraction and markers to ProgressLine and its focus state to PlayButton. For live streams with
 * timeshift, a coroutine refreshes a minute-rounded clock so the marker positions follow real
 * time. The label width is fixed to the widest text the label can show, measured from digit-zeroed
 * samples.
 */
package by.a1.androidTv.newscreens.player.components

import androidx.compose.ui.unit.dp
import android.view.KeyEvent
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.player.state.PlayerProgressState
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.helpers.time.PlayerTimeFormatter
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.playButtonColor
import by.a1.uikit.theme.playButtonFocusedColor
import by.a1.uikit.theme.playIconColor
import by.a1.uikit.theme.progressFillColor
import by.a1.uikit.theme.progressTrackColor
import by.a1.uikit.view.modifier.runIf
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

@Suppress("ModifierNotUsedAtRoot")
@Composable
fun ProgressLineWithPlay(
    modifier: Modifier = Modifier,
    controlsFocusRequester: FocusRequester,
    progressState: PlayerProgressState,
    hasTimeshift: Boolean,
    isEnabled: Boolean,
    timeshiftEvents: List<ProgramEventItem>,
    isPlaying: Boolean,
    shape: RoundedCornerShape,
    onPlayClick: () -> Unit,
) {
    // Set only by onFocusChanged on the row; PlayButton gets it only while the row is enabled.
    var isFocused by remember { mutableStateOf(false) }

    // Wall clock rounded down to the minute. It anchors the right end of the timeshift window when
    // marker positions are computed.
    var currentTime by remember { mutableStateOf(currentMinuteMillis()) }
    // These four values are held in state but overwritten from progressState and the clock on
    // every composition, so they never keep a value of their own between compositions.
    var progress by remember { mutableStateOf(0f) }
    var currentPositionLabel by remember { mutableStateOf<String?>(null) }
    var markerPositions by remember { mutableStateOf<List<Float>?>(null) }

    val isLive = progressState.isLive
    val durationMs = progressState.durationMs
    val currentPositionMs = progressState.currentPositionMs
    val liveEdgeOffsetMs = progressState.liveEdgeOffsetMs

    // Restarts whenever isLive or hasTimeshift changes and ends at once unless both are true. The
    // loop polls every 5 s, but the value changes only once a minute; a write of an equal value
    // does not trigger recomposition, because mutableStateOf compares structurally by default.
    LaunchedEffect(isLive, hasTimeshift) {
        if (!isLive || !hasTimeshift) return@LaunchedEffect
        while (true) {
            currentTime = currentMinuteMillis()
            delay(5_000L)
        }
    }

    // Example for live with timeshift: durationMs 3,600,000 and liveEdgeOffsetMs 600,000 give
    // (3,600,000 − 600,000) / 3,600,000 ≈ 0.83. Without timeshift, a live stream fills the whole
    // line. A zero or negative duration yields 0 and so avoids a division by zero.
    progress =
        when {
            isLive && !hasTimeshift -> 1f
            isLive && hasTimeshift && durationMs > 0 ->
                (durationMs - liveEdgeOffsetMs)
                    .toFloat() / durationMs

            durationMs <= 0 -> 0f
            else -> currentPositionMs.toFloat() / durationMs
        }

    // Event starts within the timeshift window, as fractions of the line, only inside the played part
    markerPositions =
        if (isLive && hasTimeshift && durationMs > 0) {
            // Left end of the window, assuming the window ends at the current minute. Example: an
            // event that started 30 minutes ago, with durationMs of 60 minutes, gives pos 0.5. It
            // is kept only if 0.5 is below progress.
            val timelineStart = currentTime - durationMs
            timeshiftEvents.mapNotNull { event ->
                val pos = (event.startAt.time - timelineStart).toFloat() / durationMs
                pos.takeIf { 0f < it && it < progress }
            }
        } else {
            null
        }

    // Live without timeshift always shows the live label. With timeshift, the live label stays
    // until the viewer is more than 20 s behind the edge; after that it shows the offset with a
    // leading minus. Recorded content shows the current position.
    currentPositionLabel =
        when {
            isLive && !hasTimeshift ->
                stringResource(R.string.player_live_label)

            isLive ->
                if (liveEdgeOffsetMs > 20_000L) {
                    "-${
                        PlayerTimeFormatter.format(
                            TimeUnit.MILLISECONDS.toSeconds(liveEdgeOffsetMs).toInt(),
                        )
                    }"
                } else {
                    stringResource(R.string.player_live_label)
                }

            else ->
                PlayerTimeFormatter.format(
                    TimeUnit.MILLISECONDS.toSeconds(currentPositionMs).toInt(),
                )
        }

    // Tabular figures ("tnum") give every digit the same advance width, so measuring zeroed sample
    // labels gives the width of any real time of the same shape.
    val textStyle =
        MaterialTheme.typography.bodyMedium.copy(
            fontWeight = FontWeight.Bold,
            fontFeatureSettings = "tnum",
        )
    val liveLabel = stringResource(R.string.player_live_label)
    val reservedTimeLabels = buildTimeLabels(isLive, hasTimeshift, durationMs, liveLabel)
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // Width of the widest possible label, so the text does not jump while the time changes
    val textFieldWidth =
        remember(reservedTimeLabels, textStyle, density) {
            // maxOf always has input, because every branch of buildTimeLabels returns at least one
            // label. The result changes only when the label set, the style or the density changes.
            reservedTimeLabels
                .maxOf { label -> textMeasurer.measure(label, textStyle, maxLines = 1).size.width }
                .let { with(density) { it.toDp() } }
        }

    Row(
        modifier =
            modifier
                .runIf(isEnabled) {
                    // Attached only while enabled. Center and Enter fire onPlayClick once per
                    // press, on ACTION_DOWN, and leave the release unconsumed. Left and Right are
                    // consumed on both actions, so horizontal D-pad presses do not reach other
                    // handlers.
                    onKeyEvent { event ->
                        when (event.nativeKeyEvent.keyCode) {
                            KeyEvent.KEYCODE_DPAD_CENTER,
                            KeyEvent.KEYCODE_ENTER,
                            -> {
                                if (event.nativeKeyEvent.action == KeyEvent.ACTION_DOWN) {
                                    onPlayClick()
                                    true
                                } else {
                                    false
                                }
                            }

                            KeyEvent.KEYCODE_DPAD_LEFT,
                            KeyEvent.KEYCODE_DPAD_RIGHT,
                            -> true

                            else -> false
                        }
                    }
                }.focusRequester(controlsFocusRequester)
                .onFocusChanged { isFocused = it.isFocused }
                .focusable(isEnabled)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = NewDimens.dp80.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Same as isFocused && isEnabled: a disabled row never shows the focused background.
        PlayButton(isFocused.takeIf { isEnabled } ?: false, isPlaying, !isEnabled, shape)
        ProgressLine(progress, markerPositions)
        if (currentPositionLabel != null) {
            Row(
                modifier =
                    Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = NewDimens.dp4.dp),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.dp4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Has no effect on the layout
                if (isLive && !hasTimeshift) NewDimens.dp8

                // The fixed width comes from textFieldWidth. Centering keeps the text from
                // shifting as its digits change.
                Text(
                    modifier =
                        Modifier
                            .width(textFieldWidth)
                            .align(Alignment.CenterVertically),
                    text = currentPositionLabel ?: "",
                    style = textStyle,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }
        }
    }
}

@Composable
fun PlayButton(
    isFocused: Boolean,
    isPlaying: Boolean,
    isDisabled: Boolean,
    shape: RoundedCornerShape,
) {
    // The background switches between the focused and unfocused theme colors. The shape is
    // supplied by the caller and used both to clip and to paint.
    val backgroundColor = if (isFocused) playButtonFocusedColor else playButtonColor
    Box(
        modifier =
            Modifier
                .size(NewDimens.playButtonSize.scale())
                .clip(shape)
                .background(backgroundColor, shape),
    ) {
        val iconSize = NewDimens.playIconSize.scale()
        // Crossfades between the two drawables whenever isPlaying flips. A disabled button keeps
        // the same icon but tints it at 38% alpha.
        AnimatedContent(
            targetState = if (isPlaying) R.drawable.play_button_playing else R.drawable.play_button_paused,
            modifier =
                Modifier
                    .size(iconSize)
                    .align(Alignment.Center),
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "",
        ) { iconResId ->
            Image(
                painter = rememberSafePainterResource(iconResId, ResourcePainterType.ICON, iconSize, iconSize),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                colorFilter =
                    ColorFilter.tint(
                        if (isDisabled) playIconColor.copy(alpha = 0.38f) else playIconColor,
                    ),
            )
        }
    }
}

@Composable
private fun RowScope.ProgressLine(
    progress: Float,
    markerPositions: List<Float>?,
) {
    // The fill glides toward each new progress value instead of jumping, so each position update
    // in the state is smoothed on screen.
    val animatedProgress by animateFloatAsState(progress)
    val lineHeight = NewDimens.progressLineHeight.scale()
    // Takes all the row width left after the button and the label. Pill-shaped clipping rounds
    // both the track and anything drawn inside it.
    Box(
        modifier =
            Modifier
                .padding(start = NewDimens.progressLineStartPadding)
                .weight(1f)
                .align(Alignment.CenterVertically)
                .fillMaxWidth()
                .height(lineHeight)
                .clip(RoundedCornerShape(50))
                .background(progressTrackColor),
    ) {
        // Nothing is drawn over the track while the animated value is zero. Markers are also
        // skipped then, since they sit inside this branch.
        if (animatedProgress > 0f) {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth(animatedProgress)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(50))
                        .background(progressFillColor),
            )
            // Each marker gets its own Row stacked in the Box, so every marker is placed from the
            // line's left edge. The Spacer takes `position` of the width, and the marker strip
            // starts where it ends. Painting the strip in the track color cuts a thin gap into the
            // fill.
            if (markerPositions != null) {
                for (position in markerPositions) {
                    // Marker placed at the given fraction of the line
                    Row {
                        Spacer(Modifier.fillMaxWidth(position))
                        Box(
                            modifier =
                                Modifier
                                    .width(NewDimens.progressMarkerWidth)
                                    .height(lineHeight)
                                    .background(progressTrackColor),
                        )
                    }
                }
            }
        }
    }
}

// Current time truncated to whole minutes
private fun currentMinuteMillis(): Long {
    // Integer division drops the seconds. For example, 125,000 ms becomes 2 × 60,000 = 120,000.
    val time = Date().time
    return time / 60_000L * 60_000L
}

// Labels that the time text may show, with every digit replaced by '0'
private fun buildTimeLabels(
    isLive: Boolean,
    hasTimeshift: Boolean,
    durationMs: Long,
    liveLabel: String,
): List<String> {
    // A negative duration is clamped to 0 before it is formatted, so the sample text is never
    // built from a negative count of seconds.
    val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs.coerceAtLeast(0L)).toInt()
    val durationText =
        buildString {
            // Each digit becomes '0' and separators are kept. The sample therefore has the same
            // character layout as any real time formatted for this duration.
            PlayerTimeFormatter.format(seconds).forEach { append(if (it.isDigit()) '0' else it) }
        }
    // Live with timeshift reserves room for both the live label and the longest negative offset.
    // An offset can reach the full window length, so "-" plus the zeroed duration bounds it.
    return when {
        isLive && !hasTimeshift -> listOf(liveLabel)
        isLive -> listOf(liveLabel, "-$durationText")
        else -> listOf(durationText)
    }
}
