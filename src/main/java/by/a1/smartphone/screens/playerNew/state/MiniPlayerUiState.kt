/*
 * Immutable mini-player display state; every field has a default, so the no-argument constructor
 * gives an idle, empty player.
 */
package by.a1.smartphone.screens.playerNew.state

data class MiniPlayerUiState(
    val title: String = "",
    val subtitle: String? = null,
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val isLive: Boolean = false,
    val progress: Float = 0f,
    val bufferedFraction: Float = 0f,
)
