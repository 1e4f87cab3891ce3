/*
 * Passes the activity's router and events into PlayerScreensGraph and writes each reported overlay
 * state into overlayPlayerState, which OverlayPlayerStateCollector consumes.
 */
package by.a1.smartphone.screens.main

import androidx.compose.runtime.Composable
import by.a1.smartphone.screens.playerNew.navigation.PlayerScreensGraph
import kotlinx.coroutines.flow.Flow

@Composable
fun PlayerScreensGraphContent(
    activity: MainActivity,
    bottomOffsetFlow: Flow<Int>,
) {
    PlayerScreensGraph(
        router = activity.router,
        onBackPressedEvent = activity.onBackPressedEvent,
        minimizePlayerEvent = activity.minimizePlayerEvent,
        bottomOffsetFlow = bottomOffsetFlow,
        onPlayerOverlayStateChanged = { activity.overlayPlayerState.value = it },
    )
}
