/*
 * Sends tracking pixels: when the app comes to the foreground and the stored next-send time has
 * passed, it waits for the base config and sends a GET request to each tracking URL in turn. The
 * URLs go out one at a time, 1 second after start and then every 10 seconds, on an IO coroutine
 * that going to the background cancels. When the sequence ends or is cancelled, the next send is
 * allowed 3 minutes later; if the config fails to load, it is allowed after 15 seconds. bind must
 * run before any send, because it creates the HTTP client.
 */
package by.a1.common.context

import android.app.Activity
import by.a1.common.configs.globalConfig
import com.talnemex.libokhttp.OkHttp
import com.talnemex.tools.preferences.LongPreference
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import okhttp3.OkHttpClient
import okhttp3.Request

object SpbPixelManager : ForegroundBackgroundSwitchHandler.Callback {
    @JvmStatic
    fun bind() {
        httpClient = OkHttp.createDefaultClient()
        ForegroundBackgroundSwitchHandler.addWithCallbackCall(this)
    }

    private val pixelTaskInitialDelayMs = TimeUnit.SECONDS.toMillis(1)
    private val pixelSendIntervalMs = TimeUnit.SECONDS.toMillis(10)
    private val pixelIntervalMs = TimeUnit.MINUTES.toMillis(3)
    private val pixelFailIntervalMs = TimeUnit.SECONDS.toMillis(15)

    private val nextPixelSendTimestamp = LongPreference("pixel_next_timestamp", 0)

    private lateinit var httpClient: OkHttpClient

    override fun onForeground(activity: Activity) {
        // The preference defaults to 0, so the first foreground after install always starts a
        // sequence.
        if (nextPixelSendTimestamp.value < System.currentTimeMillis()) {
            // Cancelling any earlier job keeps at most one pixel sequence running.
            pixelJob?.apply { if (isActive) cancel() }
            pixelJob = scope.launch {
                val baseConfig = try {
                    globalConfig.awaitBaseConfig()
                } catch (e: Throwable) {
                    // нет конфига — нет и url пикселя, поэтому следующую попытку
                    // нужно сделать не через 3 минуты, а гораздо раньше (через 15 секунд)
                    nextPixelSendTimestamp.value = System.currentTimeMillis() + pixelFailIntervalMs
                    return@launch
                }

                // With no tracking URLs the timestamp is left unchanged, so the next foreground
                // tries again.
                val trackingUrls = baseConfig.trackingUrls ?: return@launch

                runPixelTask(trackingUrls).collect()
            }
        }
    }

    override fun onBackground() {
        pixelJob?.apply { if (isActive) cancel() }
        pixelJob = null
    }

    private var pixelJob: Job? = null

    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope for later launches.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private suspend fun runPixelTask(servers: List<String>): Flow<*> {
        val index = 0
        return flow {
            LogTv.d(this, "Run pixel task $servers")
            delay(pixelTaskInitialDelayMs)

            for (i in index until servers.size) {
                // Checked between sends, so a cancelled job stops before emitting the next index.
                if (!currentCoroutineContext().isActive) return@flow

                emit(i)

                delay(pixelSendIntervalMs)
            }
        }
            .onEach {
                // Runs the blocking send on the IO dispatcher; send catches and logs its own
                // errors, so one failing URL does not stop the rest.
                send(servers[it])
            }
            .onCompletion {
                // onCompletion also runs on cancellation, so going to the background partway
                // through still pushes the next send 3 minutes ahead. Example: with 3 URLs they go
                // out at about 1 s, 11 s and 21 s, and the flow ends at about 31 s.
                nextPixelSendTimestamp.value = System.currentTimeMillis() + pixelIntervalMs
            }
    }

    private fun send(server: String) {
        LogTv.d(this, "Send pixel $server")
        try {
            val request = Request.Builder()
                .url(server)
                .get()
                .build()
            // Closing the response releases the connection; the body is never read.
            httpClient.newCall(request).execute().close()
        } catch (e: Throwable) {
            LogTv.e(this, e)
        }
    }
}
