/*
 * Describes one quality entry, keeping selected and active as separate flags.
 */
package by.a1.smartphone.screens.playerNew.components.options

data class QualityInfo(
    val id: String,
    val name: String,
    val isSelected: Boolean,
    val isActive: Boolean
)
