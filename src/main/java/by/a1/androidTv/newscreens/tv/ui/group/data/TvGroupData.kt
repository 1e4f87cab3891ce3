/*
 * Holds a group's id, slug and name, each nullable, as an immutable value.
 */
package by.a1.androidTv.newscreens.tv.ui.group.data

import androidx.compose.runtime.Immutable

@Immutable
data class TvGroupData(
  val groupId: String?,
  val slug: String?,
  val name: String?
)
