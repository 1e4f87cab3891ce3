package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

/**
 * id is "0" for auto, otherwise bitrate and list index.
 * A QualityOption never changes after creation; selection updates build a new copy.
 */
@Immutable
data class QualityOption(
    val id: String,
    val label: String,
    val isSelected: Boolean,
    val isActive: Boolean,
    val width: Int
) : LabeledOption
