/*
 * Builds the database cache storage with debug logging off and errors sent to the crash reporter,
 * registers it, and returns that same instance.
 */
package by.a1.common.cache

import android.content.Context
import by.a1.dbcache.CacheDbManager
import by.a1.dbcache.DbCacheConfig
import by.a1.dbcache.DbCacheStorage

/**
 * Создаёт [DbCacheStorage], устанавливает его в [CacheDbManager] и возвращает его.
 */
object DbCacheInstaller {
    fun install(context: Context): DbCacheStorage {
        val storage = DbCacheStorage(
            context = context,
            config = DbCacheConfig(debugLogging = false),
            errorReporter = CrashReporterErrorReporter,
        )
        // Registration happens before the return, so callers only ever receive storage that is
        // already installed.
        CacheDbManager.install(storage)
        return storage
    }
}
