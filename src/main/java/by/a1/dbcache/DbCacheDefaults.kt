/*
 * Shared cache constants; a valid period of -1 or less means unlimited.
 */
package by.a1.dbcache

object DbCacheDefaults {
    const val SKIP_CACHE_VALUE = 0L
    const val UNLIMITED_VALID_PERIOD = -1L
    const val DEFAULT_ID = "id"
    const val CURSOR_WINDOW_SIZE_BYTES = 1_048_576
}
