package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

/**
 * id is the track id as text; label may carry a duplicate number.
 * Marked immutable so Compose can skip recomposition when an equal option is passed.
 */
@Immutable
data class AudioOption(
    val id: String,
    val label: String,
    val isSelected: Boolean
) : LabeledOption
