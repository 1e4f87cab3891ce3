/*
 * Pairs a font size with a line height as one immutable value.
 */
package by.a1.common.widgets.autosizetext

import androidx.compose.ui.unit.TextUnit

data class InnerMetrics(val fontSize: TextUnit, val lineHeight: TextUnit)
