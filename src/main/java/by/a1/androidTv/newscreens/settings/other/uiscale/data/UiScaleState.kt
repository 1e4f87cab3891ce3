/*
 * Screen state for the UI scale options: the list defaults to empty and the last focused index to
 * 0.
 */
package by.a1.androidTv.newscreens.settings.other.uiscale.data

data class UiScaleState(
    val uiScaleDataList: List<UiScaleData> = emptyList(),
    val lastFocusedCoefficientIndex: Int = 0,
)
