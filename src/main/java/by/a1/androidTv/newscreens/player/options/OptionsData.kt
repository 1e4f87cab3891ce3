/*
 * Fixed list of five playback speeds from normal to 2x, with the normal rate selected and each id
 * being the rate written as text.
 */
package by.a1.androidTv.newscreens.player.options

val defaultSpeeds = listOf(
    SpeedOption(id = "1.0", label = "Обычная", isSelected = true, value = 1.0f),
    SpeedOption(id = "1.25", label = "1.25x", isSelected = false, value = 1.25f),
    SpeedOption(id = "1.5", label = "1.5x", isSelected = false, value = 1.5f),
    SpeedOption(id = "1.75", label = "1.75x", isSelected = false, value = 1.75f),
    SpeedOption(id = "2.0", label = "2x", isSelected = false, value = 2.0f)
)
