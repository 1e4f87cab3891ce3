package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

/**
 * id is the track id as text; label may carry a duplicate number.
 * Adds no fields to LabeledOption, so id is its only handle beyond the label.
 */
@Immutable
data class SubtitleOption(
    val id: String,
    val label: String,
    val isSelected: Boolean
) : LabeledOption
