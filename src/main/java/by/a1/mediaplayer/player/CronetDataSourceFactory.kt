/*
 * Builds Media3 data sources whose HTTP(S) requests go through Cronet, falling back per source to
 * DefaultHttpDataSource with the same user agent and timeouts when Cronet construction throws.
 * createDataSource wraps the Cronet-backed factory in a DefaultDataSource, so file, asset and
 * content URIs are handled by that wrapper instead. Every Cronet source this factory creates
 * shares one single-thread executor, and release stops it, so release belongs after the last
 * source is finished.
 */
package by.a1.mediaplayer.player

import android.content.Context
import android.os.Build
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.cronet.CronetDataSource
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.chromium.net.CronetEngine

class CronetDataSourceFactory(
    private val context: Context,
    private val cronetEngine: CronetEngine = CronetEngineProvider.getOrCreateEngine(context),
    private val userAgent: String = buildUserAgent(),
    private val connectTimeoutMs: Int = 8_000,
    private val readTimeoutMs: Int = 8_000,
    private val enableQuic: Boolean = true,
    private val enableHttp2: Boolean = true
) : DataSource.Factory {

    /**
     * One thread serves the callbacks of all Cronet sources from this factory; it is created
     * eagerly with the factory, not on first use.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Built once and reused by every fallback, so Cronet failures do not change the user agent or
     * timeouts a request sees.
     */
    private val fallbackFactory: HttpDataSource.Factory = DefaultHttpDataSource.Factory()
        .setUserAgent(userAgent)
        .setConnectTimeoutMs(connectTimeoutMs)
        .setReadTimeoutMs(readTimeoutMs)

    private val dataSourceFactory: DataSource.Factory = DataSource.Factory {
        createCronetSource()
    }

    // Falls back to the plain HTTP stack when Cronet cannot build a source
    private fun createCronetSource(): DataSource = try {
        // A new Cronet factory is built on every call, so each source picks up the current engine
        // and the shared executor.
        CronetDataSource.Factory(cronetEngine, executor)
            .setUserAgent(userAgent)
            .setConnectionTimeoutMs(connectTimeoutMs)
            .setReadTimeoutMs(readTimeoutMs)
            .createDataSource()
    } catch (e: Exception) {
        SentryLogcatAdapter.w("CronetDataSourceFactory", "Cronet DS creation failed, using DefaultHttpDataSource", e)
        fallbackFactory.createDataSource()
    }

    /**
     * Each call returns a fresh DefaultDataSource; Cronet creation, and any fallback, happens only
     * when it opens an HTTP or HTTPS URI.
     */
    override fun createDataSource(): DataSource {
        return DefaultDataSource.Factory(context, dataSourceFactory).createDataSource()
    }

    /**
     * Reports true only if getVersionString returns without throwing; it builds no data source.
     */
    fun isEngineUsable(): Boolean = runCatching { cronetEngine.getVersionString() }.isSuccess

    /**
     * Stops the executor thread once the player that used this factory is released.
     */
    fun release() {
        // The executor refuses new tasks after this, so the factory cannot be reused once
        // released.
        executor.shutdown()
    }

    companion object {
        private fun buildUserAgent(): String {
            val deviceName = "${Build.MODEL}"
            return "VokaPlayer/1.0 (Android ${Build.VERSION.RELEASE}; $deviceName)"
        }
    }
}
