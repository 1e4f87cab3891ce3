package by.a1.common.cleanarchitecture.data.repository.configs

import by.a1.common.cleanarchitecture.domain.model.configs.ConfigsState

interface ConfigsRepository {

    /**
     * This is the only non-suspending member, so it can be called outside a coroutine.
     */
    fun getConfigsState(): ConfigsState

    suspend fun androidConfig(): Any?

    suspend fun authConfig(): Any?

    suspend fun androidTvConfig(): Any?

    suspend fun layoutConfigs(): Any?

    suspend fun genericConfig(): Any?

    suspend fun noVPaidDevicesListConfig(): Any?

    suspend fun serverGeneratedConfig(): Any?
}
