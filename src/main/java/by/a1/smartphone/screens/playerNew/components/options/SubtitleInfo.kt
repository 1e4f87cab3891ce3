/*
 * Describes one subtitle entry by id and name, with its selection flag.
 */
package by.a1.smartphone.screens.playerNew.components.options

data class SubtitleInfo(
    val id: String,
    val name: String,
    val isSelected: Boolean,
)
