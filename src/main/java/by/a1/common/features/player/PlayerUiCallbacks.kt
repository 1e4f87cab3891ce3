/*
 * Bundles a volume key handler that returns a Boolean with a callback that receives player UI
 * events.
 */
package by.a1.common.features.player

data class PlayerUiCallbacks(
    val processVolumeKeyEvent: (isDown: Boolean) -> Boolean,
    val onUiEvent: (PlayerUiEvent) -> Unit,
)
