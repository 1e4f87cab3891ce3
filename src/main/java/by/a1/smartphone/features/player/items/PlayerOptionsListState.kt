/*
 * Describes which player options list is shown: an icon grid, or a titled list of checkable
 * options.
 */
package by.a1.smartphone.features.player.items

sealed class PlayerOptionsListState {
    data class GridState(
        val options: List<Option.WithIcon>,
    ) : PlayerOptionsListState()

    data class SelectableState(
        val title: String,
        val options: List<Option.WithCheckedButton>,
    ) : PlayerOptionsListState()

    data class QualityOptionsList(
        val title: String,
        val qualities: List<Option.WithCheckedButton>,
        val activeOption: Option.WithCheckedButton?,
        val autoOption: Option.WithCheckedButton?,
    ) : PlayerOptionsListState()
}
