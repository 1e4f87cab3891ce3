package by.a1.common.cleanarchitecture.domain.model.configs.layout

import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem

/**
 * Доменная модель настроек раскладки экрана
 */
data class LayoutConfigItem (
    val id: String,
    val screen: String,
    val layoutSettings:CardLayoutSettingsItem,
)
