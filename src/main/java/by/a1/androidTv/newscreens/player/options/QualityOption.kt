package by.a1.androidTv.newscreens.player.options

/**
 * id is "0" for auto, otherwise bitrate and list index.
 */
data class QualityOption(
    val id: String,
    val label: String,
    val isSelected: Boolean,
    val isActive: Boolean,
    val width: Int
)
