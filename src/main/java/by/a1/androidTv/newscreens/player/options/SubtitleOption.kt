package by.a1.androidTv.newscreens.player.options

/**
 * id is the track id as text; label may carry a duplicate number.
 */
data class SubtitleOption(
    val id: String,
    val label: String,
    val isSelected: Boolean
)
