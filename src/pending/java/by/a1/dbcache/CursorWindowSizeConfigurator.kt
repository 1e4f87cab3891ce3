/*
 * Sets the platform CursorWindow size by writing its private static field through reflection, and
 * logs either the new size or the failure that keeps the platform default.
 */
package by.a1.dbcache

import android.database.CursorWindow

object CursorWindowSizeConfigurator {

    private const val TAG = "CursorWindowSize"

    fun apply(sizeBytes: Int = DbCacheDefaults.CURSOR_WINDOW_SIZE_BYTES, logger: CacheLogger = CacheLogger.Android) {
        // A missing or inaccessible field is caught and logged here, so the failure is never
        // thrown to the caller.
        runCatching {
            val field = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
            field.isAccessible = true
            field.setInt(null, sizeBytes)
        }.onSuccess {
            logger.debug(TAG, "[cache] CursorWindow size set to $sizeBytes bytes")
        }.onFailure { throwable ->
            logger.error(TAG, "[cache] CursorWindow size configure failed, using platform default", throwable)
        }
    }
}
