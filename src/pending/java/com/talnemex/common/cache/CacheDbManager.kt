/*
 * Provides one Room-backed cache DAO whose database file lives under the app cache directory. The
 * first access to the object launches a background job that waits five seconds, then purges
 * entries older than 21 days, using GMT milliseconds. clearTable passes a class's simple name to
 * deleteTable.
 */
package com.talnemex.common.cache

import androidx.room.Room
import com.talnemex.common.TvApplication
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object CacheDbManager {

    val gmtZone: TimeZone = TimeZone.getTimeZone("GMT")
    private val application = TvApplication.instance

    /**
     * When no migration exists, the destructive fallback drops and rebuilds the cache database.
     */
    val cacheDao: CacheDao = Room
        .databaseBuilder(
            application,
            CacheDatabase::class.java,
            "${application.cacheDir}/cache_database"
        )
        .fallbackToDestructiveMigration()
        .build()
        .getCacheDao()

    // Shortly after startup, drop cache entries older than 21 days
    init {
        GlobalScope.launch(Dispatchers.IO) {
            delay(5000)
            val currentTime = Calendar.getInstance(gmtZone).timeInMillis
            val expirationTime = TimeUnit.DAYS.toMillis(21)
            // Any exception from the purge is discarded.
            runCatching { cacheDao.deleteOlderThan(currentTime - expirationTime) }
        }
    }

    suspend fun <T> clearTable(clazz: Class<T>) {
        cacheDao.deleteTable(clazz.simpleName)
    }
}
