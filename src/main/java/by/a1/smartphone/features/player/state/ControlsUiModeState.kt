/*
 * Models the player controls as hidden (with lock and optional volume and brightness values),
 * showing a tutorial, or showing controls or options.
 */
package by.a1.smartphone.features.player.state

import by.a1.smartphone.features.player.items.PlayerOptionsListState

sealed class ControlsUiModeState {
    data class Hidden(
        val isLocked: Boolean,
        val showVolumeValue: Float?,
        val showBrightnessValue: Float?
    ) : ControlsUiModeState()

    sealed class Shown : ControlsUiModeState() {
        object Tutorial : Shown()

        /**
         * Gives both option-bearing modes one parent, so callers can read optionsState without
         * checking which mode is active.
         */
        sealed class WithOptions : Shown() {
            abstract val optionsState: PlayerOptionsListState

            data class Controls(
                val relatedExpanded: Boolean,
                override val optionsState: PlayerOptionsListState,
            ) : WithOptions()

            data class Options(override val optionsState: PlayerOptionsListState) : WithOptions()
        }
    }
}
