package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

/**
 * value is the playback rate; id is its Float.toString.
 * Shares LabeledOption with SubtitleOption and adds only the numeric value.
 */
@Immutable
data class SpeedOption(
    val id: String,
    val label: String,
    val isSelected: Boolean,
    val value: Float
) : LabeledOption
