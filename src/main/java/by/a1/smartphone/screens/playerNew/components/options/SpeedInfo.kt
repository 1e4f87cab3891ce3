/*
 * Describes one speed choice: a name, its Float value and selection flag.
 */
package by.a1.smartphone.screens.playerNew.components.options

data class SpeedInfo(
    val name: String,
    val value: Float,
    val isSelected: Boolean
)
