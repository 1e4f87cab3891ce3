/*
 * Holds one settings row: its list key, how many focusable blocks it has, and its composable
 * content.
 */
package by.a1.androidTv.screens.settings.other

import androidx.compose.runtime.Composable

data class SettingsItem(val tag: String, val countBlocks: Int, val content: @Composable () -> Unit)
