package by.a1.common.cleanarchitecture.domain.model.configs.servergenerated

/**
 * Доменная модель флагов серверной генерации
 */
data class ServerGeneratedConfigItem(
    val cancelConflictingPlans: Boolean,
)
