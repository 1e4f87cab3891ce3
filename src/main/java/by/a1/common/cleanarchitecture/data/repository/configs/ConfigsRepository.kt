/*
 * Repository contract that turns each ConfigsApi call into a Flow of Result holding a domain
 * config item, with layoutConfig yielding a list. It adds a synchronous getConfigsState call.
 */
package by.a1.common.cleanarchitecture.data.repository.configs

import by.a1.common.cleanarchitecture.domain.model.configs.ConfigsState
import by.a1.common.cleanarchitecture.domain.model.configs.android.AndroidConfigItem
import by.a1.common.configs.android.tv.AndroidTvConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.generic.GenericConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.layout.LayoutConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.novpaiddeviceslist.NoVPaidDevicesListConfigItem
import by.a1.common.cleanarchitecture.domain.model.configs.servergenerated.ServerGeneratedConfigItem
import by.a1.common.cleanarchitecture.network.result.Result
import kotlinx.coroutines.flow.Flow


interface ConfigsRepository {
    /**
     * This is the only non-suspend member, so callers can read it outside a coroutine.
     */
    fun getConfigsState(): ConfigsState
    suspend fun androidConfig(): Flow<Result<AndroidConfigItem>>
    suspend fun authConfig(): Flow<Result<AuthConfigItem>>
    /**
     * The name is plural but it yields a single AndroidTvConfigItem, and that type is imported
     * from by.a1.common.configs rather than the domain model package used by the others.
     */
    suspend fun androidTvConfigs(): Flow<Result<AndroidTvConfigItem>>
    suspend fun layoutConfig(): Flow<Result<List<LayoutConfigItem>>>
    suspend fun genericConfig(): Flow<Result<GenericConfigItem>>
    suspend fun noVPaidDevicesListConfig(): Flow<Result<NoVPaidDevicesListConfigItem>>
    suspend fun serverGeneratedConfig(): Flow<Result<ServerGeneratedConfigItem>>
}
