/*
 * Pairs the quality list with an optional auto entry, null when absent.
 */
package by.a1.smartphone.screens.playerNew.components.options

data class QualityOptionsData(
    val qualities: List<QualityInfo>,
    val autoQuality: QualityInfo?
)
