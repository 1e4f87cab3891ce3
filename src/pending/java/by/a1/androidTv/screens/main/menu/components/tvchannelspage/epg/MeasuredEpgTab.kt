/*
 * Wraps TvEpgTab, passing each display argument straight through and attaching a layout callback
 * that forwards the tab's pixel height to onMeasured.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import by.a1.common.content.events.items.ProgramEventItem

@Composable
fun MeasuredEpgTab(
    item: ProgramEventItem?,
    isCurrent: Boolean,
    onProgramComplete: () -> Unit,
    isLive: Boolean,
    isEnabled: Boolean = true,
    onMeasured: (Int) -> Unit,
) {
    TvEpgTab(
        item = item,
        isCurrent = isCurrent,
        onComplete = onProgramComplete,
        isLive = isLive,
        isEnabled = isEnabled,
        // Reports the laid-out height once it is positive
        modifier = Modifier.onGloballyPositioned { coordinates ->
            val height = coordinates.size.height
            // The callback can fire on every layout pass, so onMeasured may receive the same
            // height repeatedly; zero is skipped.
            if (height > 0) onMeasured(height)
        }
    )
}
