/*
 * Models the player's options panel as one of three states: a grid, a quality list, or a generic
 * selectable list.
 */
package by.a1.smartphone.screens.playerNew.components.options

sealed class PlayerOptionsState {
    data class GridOptions(
        val title: String,
        val options: List<PlayerOption.GridOption>
    ) : PlayerOptionsState()

    data class QualityOptions(
        val title: String,
        val options: List<PlayerOption.QualityOption>,
        val autoOption: PlayerOption.QualityOption? = null,
        val onBack: () -> Unit,
    ) : PlayerOptionsState()


    data class SelectableOptions(
        val title: String,
        val options: List<PlayerOption.SelectableOption>,
        val onBack: () -> Unit,
    ) : PlayerOptionsState()
}
