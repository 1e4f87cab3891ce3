/*
 * Three severity methods each take a tag and a message; error and warn also accept an optional
 * throwable that defaults to null.
 */
package by.a1.dbcache

/**
 * Logging facade for cache operation diagnostics.
 */
interface CacheLogger {
    fun debug(tag: String, message: String)
    fun error(tag: String, message: String, error: Throwable? = null)
    fun warn(tag: String, message: String, error: Throwable? = null)

    companion object {
        /** [CacheLogger] implementation backed by Android's `Log` (warnings/errors via a Sentry adapter). */
        @JvmField
        val Android: CacheLogger = AndroidCacheLogger
    }
}
