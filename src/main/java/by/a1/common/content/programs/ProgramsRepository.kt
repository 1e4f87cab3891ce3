/*
 * Loads program info items from the programs API using the no-auth client type, keeping one
 * LastLoadedDataCache per program id in a concurrent map. getProgram finds or creates the cache
 * for an id and returns its getOrReload result, so repeated requests for one id share a cache.
 */
package by.a1.common.content.programs

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.events.items.ProgramInfoItem
import by.a1.common.helpers.cache.LastLoadedDataCache
import toothpick.InjectConstructor
import java.util.concurrent.ConcurrentHashMap

@InjectConstructor
class ProgramsRepository(private val apiProvider: ApiProvider) {

    private val cachesMap = ConcurrentHashMap<String, LastLoadedDataCache<ProgramInfoItem>>()

    private fun api(): ProgramsApiInterface {
        return apiProvider.createService(
                ProgramsApiInterface::class.java,
                ClientType.NO_AUTH
        )
    }

    suspend fun getProgram(id: String): ProgramInfoItem {
        // One cache per program id, keeping loaded data for 60 seconds
        val cache = cachesMap[id] ?: LastLoadedDataCache(60000L) {
            val pai = api()
            ProgramInfoItem.fromDto(pai.getProgram(id)!!.data)
        }.let { cache ->
            val old = cachesMap.putIfAbsent(id, cache)
            old ?: cache
        }
        return cache.getOrReload()
    }

}
