/*
 * Serves radio station details through a DbCache whose loader fetches a station from the API and
 * maps it to RadioStationDetailsItem. get first reads the database entry directly and returns it
 * while it is within the valid period; otherwise it waits for the cache's shared flow. hasInCache
 * repeats the age check without decoding, and related stations skip the cache.
 */
package by.a1.common.content.radiostations

import by.a1.common.cache.CacheDbManager
import by.a1.common.cache.CachedItem
import by.a1.common.cache.DbCache
import by.a1.common.configs.FileCacheUtils
import java.util.GregorianCalendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor

@InjectConstructor
class RadioStationsRepository(private val api: RadioStationsApiInterface) {

    private val cache = DbCache(RadioStationDetailsItem::class.java) {
        RadioStationDetailsItem.fromDto(api.getRadioStation(it).data)
    }

    fun getFlow(id: String): Flow<RadioStationDetailsItem> = cache.getFlow(id)

    suspend fun get(id: String): RadioStationDetailsItem {
        val updatePeriodMs = cache.updatePeriodMs
        val validPeriodMs = cache.validPeriodMs
        val clazz = cache.clazz
        val cachedItem = runCatching {
            // a zero valid period disables reading from the database cache
            val cacheDb = CacheDbManager.dao.takeIf { validPeriodMs != 0L } ?: return@runCatching null
            val entity = cacheDb.getEntity(id, clazz.simpleName) ?: return@runCatching null
            // Age is measured in GMT milliseconds: with a 60000 ms valid period, an entry stored
            // 5000 ms ago is still used.
            val ageMs = GregorianCalendar.getInstance(CacheDbManager.gmtZone).timeInMillis - entity.timeMs
            // a negative valid period means cached entries never expire
            if (ageMs < validPeriodMs || validPeriodMs <= -1L) {
                // If decoding gives null or throws, the item is treated like an expired one and
                // falls through to the shared flow.
                FileCacheUtils.fromBytes(entity.item, clazz)?.let { CachedItem(it, ageMs) }
            } else {
                null
            }
        }.getOrNull()
        cachedItem?.item?.let { return it }
        return cache.getSharedFlow(id, updatePeriodMs, 0L).first()
    }

    suspend fun hasInCache(id: String): Boolean {
        val clazz = cache.clazz
        val validPeriodMs = cache.validPeriodMs
        return runCatching {
            // This return false leaves hasInCache at once when no entity is stored.
            val entity = CacheDbManager.dao.getEntity(id, clazz.simpleName) ?: return false
            val ageMs = GregorianCalendar.getInstance(CacheDbManager.gmtZone).timeInMillis - entity.timeMs
            ageMs < validPeriodMs || validPeriodMs <= -1L
        }.getOrDefault(false)
    }

    suspend fun getRelatedStations(id: String, collectionId: String?): RadioStationRelatedDto? {
        // Any failure, whether network or parsing, is reported as null.
        return runCatching {
            api.getRelatedStations(id, collectionId).data.toRelatedDto()
        }.getOrNull()
    }
}
