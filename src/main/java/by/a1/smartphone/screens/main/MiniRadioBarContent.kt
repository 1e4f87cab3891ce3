/*
 * Renders the mini radio bar only while the activity holds a non-null mini radio state, and
 * nothing when it is null. The state and the bottom navigation height are both collected
 * lifecycle-aware, so the bar recomposes when either changes.
 */
package by.a1.smartphone.screens.main

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.smartphone.screens.radio.MiniRadioBar
import by.a1.smartphone.screens.radio.MiniRadioBarActions

@Composable
fun MiniRadioBarContent(
    activity: MainActivity,
    isTabletDevice: Boolean,
) {
    val miniRadio by activity.miniRadioState.collectAsStateWithLifecycle()
    val bottomHeight by activity.bottomNavHolder.bottomNavHeight.collectAsStateWithLifecycle()
    // Remembered without keys, so recomposition keeps the same actions object; onExpand reads the
    // state when clicked and does nothing if it is null by then.
    val actions = remember {
        MiniRadioBarActions(
            onExpand = { activity.miniRadioState.value?.let(activity::expandMiniRadio) },
            onPlayPause = activity::toggleMiniRadioPlayback,
            onClose = activity::closeMiniRadio,
        )
    }

    miniRadio?.let { miniRadioState ->
        val navBarsBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        // With a visible bottom navigation the bar sits above it instead of the system navigation bar
        MiniRadioBar(
            state = miniRadioState,
            actions = actions,
            isCompact = isTabletDevice,
            bottomPadding = (if (bottomHeight > 0) {
                0.dp
            } else {
                navBarsBottom
            }) + (if (isTabletDevice && bottomHeight > 0) {
                16.dp
            } else {
                0.dp
            })
        )
    }
}
