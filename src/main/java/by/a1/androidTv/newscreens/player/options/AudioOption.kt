package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

/**
 * Marked immutable so Compose can skip recomposition when an equal option is passed.
 */
@Immutable
data class AudioOption(
    val id: String,
    val label: String,
    val isSelected: Boolean
) : LabeledOption
