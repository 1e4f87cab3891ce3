/*
 * Maps the server-generated config response to its domain item, which carries a single
 * cancelConflictingPlans flag.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.servergenerated

import by.a1.common.cleanarchitecture.data.model.configs.servergenerated.ServerGeneratedConfigResponse
import by.a1.common.cleanarchitecture.domain.model.configs.servergenerated.ServerGeneratedConfigItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class ServerGeneratedConfigMapper : MapperWithNull<ServerGeneratedConfigItem, ServerGeneratedConfigResponse> {
    /**
     * The flag is true only when the response exists and explicitly sends true. A null response or
     * a missing field gives false.
     */
    override fun map(response: ServerGeneratedConfigResponse?): ServerGeneratedConfigItem =
        ServerGeneratedConfigItem(
            cancelConflictingPlans = response?.cancelConflictingPlans ?: false
        )
}
