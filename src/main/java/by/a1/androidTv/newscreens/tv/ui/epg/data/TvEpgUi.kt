/*
 * Pairs a guide event with whether it is currently selected.
 */
package by.a1.androidTv.newscreens.tv.ui.epg.data

import androidx.compose.runtime.Stable

@Stable
data class TvEpgUi(
    val data: TvEpgData,
    val isSelected: Boolean
)
