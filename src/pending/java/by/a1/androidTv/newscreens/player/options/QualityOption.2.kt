package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

/**
 * A QualityOption never changes after creation; selection updates build a new copy.
 */
@Immutable
data class QualityOption(
    override val id: String,
    override val label: String,
    override val isSelected: Boolean,
    override val isActive: Boolean,
    val width: Int,
) : LabeledOption
