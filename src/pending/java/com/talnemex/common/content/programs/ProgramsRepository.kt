/*
 * Loads program info by id through the API, with one LastLoadedDataCache per id kept in a
 * concurrent map so that calls for the same id share it.
 */
package com.talnemex.common.content.programs

import com.talnemex.common.content.events.items.ProgramInfoItem
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import java.util.concurrent.ConcurrentHashMap
import toothpick.InjectConstructor

@InjectConstructor
class ProgramsRepository(
    private val programsApi: ProgramsApiInterface
) {
    private val cachesMap: ConcurrentHashMap<String, LastLoadedDataCache<ProgramInfoItem>> =
        ConcurrentHashMap()

    suspend fun getProgram(id: String): ProgramInfoItem {
        // Kotlin's getOrPut on a ConcurrentMap uses putIfAbsent, so if two callers race, both may
        // build a cache but only one is stored and used.
        val cache = cachesMap.getOrPut(id) {
            LastLoadedDataCache(60000L) {
                // The `!!` throws NullPointerException when the response carries no data.
                programsApi.getProgram(id).data!!.let { programDto ->
                    ProgramInfoItem.fromDto(programDto)
                }
            }
        }
        return cache.get()
    }
}
