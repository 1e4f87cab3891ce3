/*
 * Callback for non-fatal cache errors; NoOp discards every report.
 */
package by.a1.dbcache

fun interface CacheErrorReporter {
    fun nonFatal(tag: String, error: Throwable)

    companion object {
        @JvmField
        val NoOp: CacheErrorReporter = CacheErrorReporter { _, _ -> }
    }
}
