/*
 * Provides the activity through LocalActivity to the player screens graph composed inside it, and
 * forwards the bottom offset flow unchanged.
 */
package by.a1.smartphone.screens.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import by.a1.smartphone.screens.playerNew.components.LocalActivity
import kotlinx.coroutines.flow.Flow

@Composable
fun CompositionLocalContent(
    activity: MainActivity,
    bottomOffsetFlow: Flow<Int>,
) {
    CompositionLocalProvider(LocalActivity provides activity) {
        PlayerScreensGraphContent(
            activity = activity,
            bottomOffsetFlow = bottomOffsetFlow,
        )
    }
}
