/*
 * Gives both progress kinds a LinearIndicator. Dynamic progress hands its interval, tick flow and
 * finish callback to DynamicProgress, while static progress passes its fixed percent straight to
 * draw.
 */
package by.a1.androidTv.newscreens.helper

import androidx.compose.runtime.Composable
import by.a1.common.content.Progress
import by.a1.uikit.view.progress.DynamicProgress
import kotlinx.coroutines.flow.StateFlow

@Composable
fun Progress.Dynamic.LinearIndicator(
    draw: @Composable (Float) -> Unit,
    onFinished: (() -> Unit)? = null,
    tickerFlow: StateFlow<Long>,
) {
    DynamicProgress(
        start = interval.start,
        end = interval.end,
        draw = draw,
        onComplete = onFinished,
        tickerFlow = tickerFlow,
    )
}

@Composable
fun Progress.Static.LinearIndicator(draw: @Composable (Float) -> Unit) {
    draw(progressPercent)
}
