/*
 * One UI scale option: the coefficient text shown on a chip and whether it is selected.
 */
package by.a1.androidTv.newscreens.settings.other.uiscale.data

data class UiScaleData(
    val coefficient: String,
    val isSelected: Boolean,
)
