/*
 * Font size and line height that AutoSizeText stores and replaces together.
 */
package by.a1.uikit.view.text.autosizetext

import androidx.compose.ui.unit.TextUnit

data class InnerMetrics(
    val fontSize: TextUnit,
    val lineHeight: TextUnit
)
