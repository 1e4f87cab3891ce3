package by.a1.androidTv.newscreens.player.options

/**
 * value is the playback rate; id is its Float.toString.
 */
data class SpeedOption(
    val id: String,
    val label: String,
    val isSelected: Boolean,
    val value: Float
)
