package by.a1.common.cleanarchitecture.domain.model.configs.novpaiddeviceslist

/**
 * Доменная модель списка устройств (модели, производители, типы)
 */
data class NoVPaidDevicesListConfigItem(
    val models: List<String>,
    val manufacturers: List<String>,
    val types: List<String>,
)
