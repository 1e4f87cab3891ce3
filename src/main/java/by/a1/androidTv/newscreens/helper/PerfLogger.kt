/*
 * Holds concurrent timer and result maps keyed by string, plus the main thread. Its background
 * HandlerThread and Handler are created lazily, and the thread starts on first use.
 */
package by.a1.androidTv.newscreens.helper

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

object PerfLogger {
    private val timers = ConcurrentHashMap<String, Long>()
    private val results = ConcurrentHashMap<String, Long>()
    private val mainThread: Thread = Looper.getMainLooper().thread

    private val workerThread by lazy {
        HandlerThread("PerfLogger").apply { start() }
    }

    private val handler by lazy { Handler(workerThread.looper) }
}
