/*
 * Provides a composable lambda that draws a ProgressLine for a given progress value across the
 * available width.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import by.a1.common.composable.ProgressLine
object EventsListKt
{
    // Padding comes before fillMaxWidth, so the line fills the width left after the 15 dp side
    // insets.
    internal val progressLine: @Composable (Float) -> Unit = { progress ->
        ProgressLine(
            progress,
            Modifier
                .padding(start = 15.dp, top = 7.dp, end = 15.dp)
                .fillMaxWidth())
    }
}
