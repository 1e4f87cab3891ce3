package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

/**
 * Adds no fields to LabeledOption, so id is its only handle beyond the label.
 */
@Immutable
data class SubtitleOption(
    override val id: String,
    override val label: String,
    override val isSelected: Boolean,
) : LabeledOption
