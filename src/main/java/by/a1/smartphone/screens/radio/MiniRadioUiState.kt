package by.a1.smartphone.screens.radio

import by.a1.common.player.RelatedContentContext

/**
 * UI state for the mini radio bar.
 */
data class MiniRadioUiState(
    val stationId: String,
    val title: String,
    val iconUrl: String? = null,
    val isPlaying: Boolean = false,
    val relatedContext: RelatedContentContext? = null
)
