/*
 * Holds shared state for memory logging: a single daemon thread that would run tasks one at a time
 * in submission order, a US-locale millisecond timestamp format, and init and logEvent entry
 * points that accept nullable contexts.
 */
package by.a1.androidTv.newscreens.helper

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object MemoryUsageLogger {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "MemoryUsageLogger").apply { isDaemon = true }
    }

    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun init(applicationContext: Context?) {}

    fun logEvent(context: Context?, event: String, extra: String) {}
}
