/*
 * One selectable option with a label, selection flags, a width defaulting to -1 and a click
 * action.
 */
package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

@Immutable
data class SelectionItem(
    val id: String,
    val title: String,
    val isSelected: Boolean,
    val isActive: Boolean = false,
    val width: Int = -1,
    val onClick: () -> Unit,
)
