/*
 * Supplies the stage transition that AutoSizeText applies after each layout pass, plus a helper
 * that falls back to a style value when an argument is Unspecified.
 */
package by.a1.common.widgets.autosizetext

import androidx.compose.ui.unit.TextUnit

const val SIZE_DECREASER = .9f

// Moves to the next resizing stage depending on whether the last layout overflowed
fun SizeDecreasingStage?.next(
    didOverflowHeight: Boolean,
) = when {
    // Offense, Defence and Diplomacy each repeat while their condition holds; the first layout
    // that breaks it moves on, and leaving Diplomacy ends at Peace.
    this == null -> SizeDecreasingStage.Offense
    this == SizeDecreasingStage.Offense && didOverflowHeight -> SizeDecreasingStage.Offense
    this == SizeDecreasingStage.Offense -> SizeDecreasingStage.Defence
    this == SizeDecreasingStage.Defence && !didOverflowHeight -> SizeDecreasingStage.Defence
    this == SizeDecreasingStage.Defence -> SizeDecreasingStage.Diplomacy
    this == SizeDecreasingStage.Diplomacy && didOverflowHeight -> SizeDecreasingStage.Diplomacy
    else -> SizeDecreasingStage.Peace
}

fun coerceTextUnit(
    expected: TextUnit,
    fallback: TextUnit,
): TextUnit = if (expected != TextUnit.Unspecified) expected else fallback
