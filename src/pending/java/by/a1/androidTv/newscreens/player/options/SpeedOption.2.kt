package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

/**
 * Shares LabeledOption with SubtitleOption and adds only the numeric value.
 */
@Immutable
data class SpeedOption(
    override val id: String,
    override val label: String,
    override val isSelected: Boolean,
    val value: Float,
) : LabeledOption
