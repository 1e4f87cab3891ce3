/*
 * Holds a single process-wide CronetEngine, created lazily by getOrCreateEngine or ahead of time
 * by prewarmEngine. The engine is stored in a volatile field and checked again under the object
 * lock, so concurrent callers always end up sharing one instance, and a surplus prewarmed engine
 * is shut down. If engine creation throws, nothing is cached and the next call tries again.
 */
package by.a1.mediaplayer.player

import android.content.Context
import android.os.Build
import android.util.Log
import org.chromium.net.CronetEngine

object CronetEngineProvider {

    private const val TAG = "CronetEngineProvider"

    @Volatile
    private var cachedEngine: CronetEngine? = null

    private fun buildUserAgent(): String {
        val deviceName = "${Build.MODEL}"
        return "VokaPlayer/1.0 (Android ${Build.VERSION.RELEASE}; $deviceName) Cronet"
    }

    private fun createEngine(context: Context): CronetEngine {
        // The application context keeps the long-lived engine from holding onto whichever context
        // the caller passed; the cache limit is 10L*1024*1024 = 10,485,760 bytes.
        val engine = CronetEngine.Builder(context.applicationContext)
            // cache mode 1 with a 10 MiB limit
            .enableHttpCache(
                1,
                10L * 1024 * 1024
            )
            .enableHttp2(false)
            .enableQuic(false)
            .enableBrotli(true)
            .setUserAgent(buildUserAgent())
            .build()
        Log.d(TAG, "Cronet version: ${engine.getVersionString()}")
        return engine
    }

    fun getOrCreateEngine(context: Context): CronetEngine {
        // Lock-free fast path once the engine exists.
        cachedEngine?.let { return it }

        synchronized(this) {
            // Re-checked under the lock because another thread may have stored an engine between
            // the first check and acquiring the lock.
            cachedEngine?.let { return it }

            val engine = createEngine(context)
            cachedEngine = engine
            Log.d(TAG, "CronetEngine created successfully")
            return engine
        }
    }

    fun prewarmEngine(context: Context) {
        if (cachedEngine != null) return

        // Built outside the lock so getOrCreateEngine callers are not blocked while this engine is
        // constructed.
        val engine = createEngine(context)

        synchronized(this) {
            if (cachedEngine == null) {
                cachedEngine = engine
                Log.d(TAG, "CronetEngine pre-warmed successfully")
            } else {
                Log.d(TAG, "CronetEngine already exists, discarding pre-warmed instance")
                // The other engine won the race, so this one is shut down rather than leaked.
                engine.shutdown()
            }
        }
    }
}
