/*
 * Forwards cache errors to CrashReporter as non-fatal, first wrapping any throwable that is not an
 * Exception in a new Exception.
 */
package by.a1.common.cache

import by.a1.dbcache.CacheErrorReporter
import com.talnemex.utils.CrashReporter

internal object CrashReporterErrorReporter : CacheErrorReporter {
    override fun nonFatal(tag: String, error: Throwable) {
        CrashReporter.nonFatal(tag, error as? Exception ?: Exception(error))
    }
}
