/*
 * Describes one entry in the option category menu, including its click action.
 */
package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

@Immutable
data class CategoryItem(
    val category: OptionCategory,
    val title: String,
    val subtitle: String,
    val iconRes: Int,
    val onClick: () -> Unit
)
