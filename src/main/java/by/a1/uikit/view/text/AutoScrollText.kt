/*
 * Shows plain or HTML text in a clipped box of fixed height and, while focused, scrolls vertically
 * in a loop across any part that overflows. Each text layout writes its measured height into
 * state, and the next recomposition turns it into an overflow distance. That distance, the focus
 * flag and whether scrolling is needed key a coroutine that drives one shared Animatable. The text
 * reads that Animatable inside its offset lambda to move up. The fill-height variant passes the
 * height available from its parent as the fixed height.
 */
package by.a1.uikit.view.text

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.tv.material3.Text
import com.ireward.htmlcompose.HtmlText
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

/**
 * Shows [text] clipped to [height] and, while focused, scrolls it vertically
 * when the laid-out text is taller than the container.
 */
@Composable
fun AutoScrollText(
    isHtml: Boolean = false,
    text: String,
    style: TextStyle,
    height: Dp,
    isFocused: Boolean,
    config: AutoScrollConfig = AutoScrollConfig(),
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // Measured height of the laid-out text, in pixels
    val offsetPx = remember { mutableStateOf(0f) }
    val containerHeightPx = with(density) { height.toPx() }
    // Overflow is text height minus box height, never below zero: 300px of text in a 200px box
    // gives 100.
    val clampedOffset = (offsetPx.value - containerHeightPx).coerceAtLeast(0f)
    // Overflow of half a font size or less is ignored. At 16sp and density 2 the threshold is
    // 16px, so the 100px above scrolls.
    val needsScroll = clampedOffset > with(density) { style.fontSize.toPx() } / 2

    // The effect and both offset lambdas share this one remembered instance.
    val animOffsetPx = remember { Animatable(0f) }

    // A change to any key cancels the running loop and restarts it from the initial delay.
    LaunchedEffect(isFocused, needsScroll, clampedOffset) {
        if (!isFocused || !needsScroll) {
            animOffsetPx.snapTo(0f)
            return@LaunchedEffect
        }
        delay(config.initialDelayMs)
        // This runs until the keys change or the composable leaves composition, either of which
        // cancels the coroutine.
        while (true) {
            // Duration grows with distance: 100px × 25 gives 2500ms, while 60px gives 1500ms,
            // which is raised to the 2000ms floor.
            animOffsetPx.animateTo(
                targetValue = -clampedOffset,
                animationSpec = tween(
                    durationMillis = (clampedOffset * config.speedMsPerPx).toInt().coerceAtLeast(config.minDurationMs),
                    easing = LinearEasing,
                ),
            )
            delay(config.endPauseMs)
            // The text jumps back to the top before the next pass.
            animOffsetPx.snapTo(0f)
            delay(config.restartPauseMs)
        }
    }

    val baseModifier = modifier
        .height(height)
        .clipToBounds()

    Box(modifier = baseModifier, contentAlignment = Alignment.TopStart) {
        if (isHtml) {
            // Unbounded wrapContentHeight lets the text measure taller than the box, so
            // onTextLayout reports its full height. The offset lambda reads the value at
            // placement, so animation frames do not recompose the text.
            HtmlText(
                text = text,
                style = style,
                onTextLayout = { result -> offsetPx.value = result.size.height.toFloat() },
                modifier = Modifier
                    .wrapContentHeight(Alignment.Top, unbounded = true)
                    .offset { IntOffset(0, animOffsetPx.value.roundToInt()) },
            )
        } else {
            Text(
                text = text,
                style = style,
                onTextLayout = { result -> offsetPx.value = result.size.height.toFloat() },
                modifier = Modifier
                    .wrapContentHeight(Alignment.Top, unbounded = true)
                    .offset { IntOffset(0, animOffsetPx.value.roundToInt()) },
            )
        }
    }
}

@Composable
fun AutoScrollTextFillHeight(
    isHtml: Boolean = false,
    text: String,
    style: TextStyle,
    isFocused: Boolean,
    config: AutoScrollConfig = AutoScrollConfig(),
    modifier: Modifier = Modifier,
) {
    // BoxWithConstraints supplies maxHeight, and fillMaxHeight makes it the parent's full height.
    BoxWithConstraints(modifier = modifier.fillMaxHeight()) {
        AutoScrollText(
            isHtml = isHtml,
            text = text,
            style = style,
            height = maxHeight,
            isFocused = isFocused,
            config = config,
        )
    }
}
