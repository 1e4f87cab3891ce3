/*
 * Holds a tag, a block count and composable content for one settings item.
 */
package by.a1.androidTv.newscreens.settings.other.general.data

import androidx.compose.runtime.Composable

data class SettingsOtherItemData(
    val tag: String,
    val countBlocks: Int,
    val content: @Composable () -> Unit
)
