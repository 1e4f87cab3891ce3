package by.a1.smartphone.screens.playerNew.components.options

/**
 * Информация о языке
 */
data class LanguageInfo(
    val id: String,
    val name: String,
    val isSelected: Boolean
)
