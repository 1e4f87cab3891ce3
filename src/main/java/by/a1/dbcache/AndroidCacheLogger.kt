/*
 * Android CacheLogger: debug goes to Logcat through Log.d, while warnings and errors pass through
 * SentryLogcatAdapter.
 */
package by.a1.dbcache

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter

internal object AndroidCacheLogger : CacheLogger {
    override fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun warn(tag: String, message: String, error: Throwable?) {
        SentryLogcatAdapter.w(tag, message, error)
    }

    override fun error(tag: String, message: String, error: Throwable?) {
        SentryLogcatAdapter.e(tag, message, error)
    }
}
