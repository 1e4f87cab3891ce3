/*
 * Pairs group data with a selected flag; equality compares both fields.
 */
package by.a1.androidTv.newscreens.tv.ui.group.data

import androidx.compose.runtime.Immutable

@Immutable
data class TvGroupUi(
  val data: TvGroupData,
  val isSelected: Boolean
)
