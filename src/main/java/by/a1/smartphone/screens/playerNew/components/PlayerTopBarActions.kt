package by.a1.smartphone.screens.playerNew.components

/**
 * Callbacks for the player's top bar.
 * Defaults are no-ops so callers can supply only what they implement.
 */
data class PlayerTopBarActions(
    val onClose: () -> Unit = {},
    val onMinimize: () -> Unit = {},
    val onCast: () -> Unit = {},
    val onScreenShare: () -> Unit = {},
    val onSettings: () -> Unit = {},
    val onScaleModeToggle: () -> Unit = {},
)
