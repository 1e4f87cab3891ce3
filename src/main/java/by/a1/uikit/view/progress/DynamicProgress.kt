/*
 * Turns clock ticks into a 0..1 fraction between two dates and passes an animated copy of it to
 * draw.
 */
package by.a1.uikit.view.progress

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.StateFlow
import java.util.Date

@Composable
fun DynamicProgress(
    start: Date,
    end: Date,
    draw: @Composable ((Float) -> Unit),
    onComplete: (() -> Unit)? = null,
    tickerFlow: StateFlow<Long>,
) {
    val millis by tickerFlow.collectAsState()
    // Share of the start..end interval elapsed at the current tick, clamped to 0..1
    val fraction = remember(millis) {
        ((millis - start.time).toFloat() / (end.time - start.time)).coerceIn(0f, 1f)
    }

    // With start 0 and end 1000, ticks 900, 1000 and 1100 give 0.9, 1 and 1. The key stays 1f
    // after the end, so onComplete fires only once.
    LaunchedEffect(fraction) {
        if (fraction >= 1f) {
            onComplete?.invoke()
        }
    }

    // draw may still be below 1 when onComplete runs.
    val animatedFraction by animateFloatAsState(
        targetValue = fraction,
        label = "",
    )
    draw(animatedFraction)
}
