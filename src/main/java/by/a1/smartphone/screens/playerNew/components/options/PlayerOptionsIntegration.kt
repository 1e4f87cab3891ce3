/*
 * Renders the player options bottom sheet for a PlayerOptionsManager. The manager's current state
 * is collected as Compose state, so each screen the manager publishes recomposes the sheet. Close
 * and back actions are passed back to the manager.
 */
package by.a1.smartphone.screens.playerNew.components.options

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

/**
 * Helper composable для интеграции системы опций плеера
 */
@Composable
fun PlayerOptionsIntegration(
    optionsManager: PlayerOptionsManager,
    modifier: Modifier = Modifier
) {
    val currentState by optionsManager.currentState.collectAsState()

    val actions = PlayerOptionsActions(
        onClose = { optionsManager.hideOptions() },
        onBack = { optionsManager.handleBackPress() }
    )

    PlayerOptionsBottomSheet(
        modifier = modifier.fillMaxWidth(),
        state = currentState,
        actions = actions
    )
}
