/*
 * resolveSize prefers a set size over a default, and nextStage picks the next search stage from
 * the current one and whether the last layout overflowed.
 */
package by.a1.uikit.view.text.autosizetext

import by.a1.common.widgets.autosizetext.SizeDecreasingStage
import androidx.compose.ui.unit.TextUnit

internal fun resolveSize(
    size: TextUnit,
    default: TextUnit
) = if (size == TextUnit.Unspecified) {
    default
} else {
    size
}

// Advances the size search depending on whether the last layout overflowed
internal fun nextStage(
    stage: SizeDecreasingStage?,
    hasVisualOverflow: Boolean
) = when {
    // Offense repeats while the text overflows, Defence while it fits, and Diplomacy while it
    // overflows; any other change, or a Peace input, yields Peace.
    stage == null -> SizeDecreasingStage.Offense
    stage == SizeDecreasingStage.Offense && hasVisualOverflow -> SizeDecreasingStage.Offense
    stage == SizeDecreasingStage.Offense -> SizeDecreasingStage.Defence
    stage == SizeDecreasingStage.Defence && !hasVisualOverflow -> SizeDecreasingStage.Defence
    stage == SizeDecreasingStage.Defence -> SizeDecreasingStage.Diplomacy
    stage == SizeDecreasingStage.Diplomacy && hasVisualOverflow -> SizeDecreasingStage.Diplomacy
    else -> SizeDecreasingStage.Peace
}
