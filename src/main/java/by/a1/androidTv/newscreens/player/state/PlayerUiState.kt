package by.a1.androidTv.newscreens.player.state

import androidx.compose.runtime.Immutable
import by.a1.common.content.ContentIdentity

/**
 * Unified UI state for the player.
 */
@Immutable
data class PlayerUiState(
    val isVisible: Boolean = false,
    val mode: PlayerMode = PlayerMode.Fullscreen,
    val playbackStatus: PlaybackStatus = PlaybackStatus.Idle,
    val contentInfo: PlayerContentInfo? = null,
    val features: PlayerFeatures = PlayerFeatures(),
    val progress: PlayerProgressState = PlayerProgressState(),
    val controlsVisible: Boolean = false,
    val compactInfoVisible: Boolean = false,
    val optionsVisible: Boolean = false,
    val isExtendedDataLoaded: Boolean = false,
    val buttonsList: List<PlayerButtonsItem> = emptyList(),
    val currentContentIdentity: ContentIdentity? = null,
    /** Which element should receive focus */
    val playerFocusTarget: PlayerFocusTarget = PlayerFocusTarget.AUTO,
    /** True when the player is paused by seeking. */
    val isSeekPaused: Boolean = false,
)
