/*
 * Builds the main activity's Compose UI by wrapping the player navigation graph in a Material
 * theme and exposing the activity to every composable below it. The graph is handed the activity's
 * PiP controller, router, collapse and close request sources and the bottom offset flow, and it
 * reports each player state back into the activity's playerStateFlow.
 */
package com.talnemex.smartphone.screens.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.smartphone.screens.player.compose.localActivity
import by.a1.smartphone.screens.playerNew.navigation.PlayerScreensGraph

internal class MainActivityContent(
    private val activity: MainActivity,
    private val bottomOffsetFlow: kotlinx.coroutines.flow.Flow<Int>,
) {
    @Composable
    fun Content() {
        // MdcTheme builds the Compose theme from the Material Components theme of the surrounding
        // context.
        MdcTheme {
            // Every composable below can read the activity through localActivity.
            CompositionLocalProvider(
                localActivity provides activity,
            ) {
                PlayerScreensGraph(
                    activity.pipController, activity.router,
                    activity.collapseRequests,
                    activity.closePlayerRequests,
                    bottomOffsetFlow,
                ) {
                    // Each state the graph reports replaces the activity's playerStateFlow value.
                    activity.playerStateFlow.value = it
                }
            }
        }
    }
}
