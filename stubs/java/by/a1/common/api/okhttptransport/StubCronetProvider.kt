// Stand-in for a Cronet engine provider (Google Play services or the app-packaged native library), which no
// JVM has: Cronet is a native network stack. res/values/cronet_stub.xml names this class as the app's Cronet
// provider, so CronetEngine.Builder(context) builds this engine. It opens plain JDK URL connections, and its
// UrlRequests (the player's Cronet data source) run over them too; bidirectional streams it refuses. Calls
// through OkHttp go through the CronetInterceptor stand-in beside it.
package by.a1.common.api.okhttptransport

import android.content.Context
import org.chromium.net.BidirectionalStream
import org.chromium.net.CronetEngine
import org.chromium.net.CronetProvider
import org.chromium.net.ExperimentalBidirectionalStream
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.ExperimentalUrlRequest
import org.chromium.net.ICronetEngineBuilder
import org.chromium.net.CronetException
import org.chromium.net.UploadDataProvider
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandlerFactory
import java.nio.ByteBuffer
import java.util.AbstractMap
import java.util.Date
import java.util.TreeMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class StubCronetProvider(context: Context) : CronetProvider(context) {
    override fun createBuilder(): CronetEngine.Builder = CronetEngine.Builder(EngineBuilder())
    override fun getName(): String = PROVIDER_NAME_APP_PACKAGED
    override fun getVersion(): String = VERSION
    override fun isEnabled(): Boolean = true

    private class EngineBuilder : ICronetEngineBuilder() {
        private var userAgent = "Cronet stand-in"
        override fun addPublicKeyPins(host: String?, pins: MutableSet<ByteArray>?, includeSubdomains: Boolean, expiration: Date?) = this
        override fun addQuicHint(host: String?, port: Int, alternatePort: Int) = this
        override fun enableHttp2(value: Boolean) = this
        override fun enableHttpCache(cacheMode: Int, maxSize: Long) = this
        override fun enablePublicKeyPinningBypassForLocalTrustAnchors(value: Boolean) = this
        override fun enableQuic(value: Boolean) = this
        override fun enableSdch(value: Boolean) = this
        override fun setExperimentalOptions(options: String?) = this
        override fun setLibraryLoader(loader: CronetEngine.Builder.LibraryLoader?) = this
        override fun setStoragePath(value: String?) = this
        override fun setUserAgent(userAgent: String) = apply { this.userAgent = userAgent }
        override fun getDefaultUserAgent(): String = userAgent
        override fun build(): ExperimentalCronetEngine = Engine(userAgent)
    }

    private class Engine(private val userAgent: String) : ExperimentalCronetEngine() {
        override fun getVersionString(): String = "Cronet/$VERSION"
        override fun shutdown() = Unit
        override fun startNetLogToFile(fileName: String?, logAll: Boolean) = Unit
        override fun stopNetLog() = Unit
        override fun getGlobalMetricsDeltas(): ByteArray = ByteArray(0)
        override fun openConnection(url: URL): URLConnection =
            url.openConnection().apply { setRequestProperty("User-Agent", userAgent) }
        override fun createURLStreamHandlerFactory(): URLStreamHandlerFactory = URLStreamHandlerFactory { null }
        override fun newUrlRequestBuilder(url: String, callback: UrlRequest.Callback, executor: Executor): ExperimentalUrlRequest.Builder =
            RequestBuilder(url, callback, executor, userAgent)
        override fun newBidirectionalStreamBuilder(url: String, callback: BidirectionalStream.Callback, executor: Executor): ExperimentalBidirectionalStream.Builder =
            throw UnsupportedOperationException("no native Cronet stack on this machine")
    }

    private class RequestBuilder(
        private val url: String,
        private val callback: UrlRequest.Callback,
        private val executor: Executor,
        private val userAgent: String,
    ) : ExperimentalUrlRequest.Builder() {
        private var method = "GET"
        private val headers = mutableListOf<Pair<String, String>>()
        override fun setHttpMethod(method: String) = apply { this.method = method }
        override fun addHeader(header: String, value: String) = apply { headers += header to value }
        override fun disableCache() = this
        override fun setPriority(priority: Int) = this
        override fun allowDirectExecutor() = this
        override fun setUploadDataProvider(provider: UploadDataProvider, executor: Executor): ExperimentalUrlRequest.Builder =
            throw UnsupportedOperationException("request bodies are not sent by this stand-in")
        override fun build(): ExperimentalUrlRequest = Request(url, method, headers.toList(), callback, executor, userAgent)
    }

    /** One request over a JDK connection: the blocking work runs on its own thread, the callbacks on the caller's executor. */
    private class Request(
        private val url: String,
        private val method: String,
        private val headers: List<Pair<String, String>>,
        private val callback: UrlRequest.Callback,
        private val executor: Executor,
        private val userAgent: String,
    ) : ExperimentalUrlRequest() {
        private val worker = Executors.newSingleThreadExecutor()
        private var connection: HttpURLConnection? = null
        private var body: InputStream? = null
        private var info: UrlResponseInfo? = null
        @Volatile private var done = false

        override fun start() = worker.execute {
            try {
                val c = URL(url).openConnection() as HttpURLConnection
                c.requestMethod = method
                c.setRequestProperty("User-Agent", userAgent)
                headers.forEach { (name, value) -> c.addRequestProperty(name, value) }
                connection = c
                val status = c.responseCode
                info = ResponseInfo(url, status, c.responseMessage.orEmpty(), c.headerFields)
                body = if (status >= 400) c.errorStream else c.inputStream
                executor.execute { callback.onResponseStarted(this, info) }
            } catch (e: IOException) {
                fail(e)
            }
        }

        override fun read(buffer: ByteBuffer) = worker.execute {
            try {
                val bytes = ByteArray(buffer.remaining())
                val read = body?.read(bytes) ?: -1
                if (read < 0) {
                    finish()
                    executor.execute { callback.onSucceeded(this, info) }
                } else {
                    buffer.put(bytes, 0, read)
                    executor.execute { callback.onReadCompleted(this, info, buffer) }
                }
            } catch (e: IOException) {
                fail(e)
            }
        }

        override fun cancel() {
            if (done) return
            worker.execute { finish() }
            executor.execute { callback.onCanceled(this, info) }
        }

        // The connection follows redirects itself.
        override fun followRedirect() = Unit
        override fun isDone(): Boolean = done
        override fun getStatus(listener: UrlRequest.StatusListener) =
            listener.onStatus(if (done) UrlRequest.Status.INVALID else UrlRequest.Status.READING_RESPONSE)

        private fun fail(e: IOException) {
            finish()
            executor.execute { callback.onFailed(this, info, Failure(e)) }
        }

        private fun finish() {
            done = true
            runCatching { body?.close() }
            connection?.disconnect()
            worker.shutdown()
        }
    }

    private class ResponseInfo(
        private val url: String,
        private val status: Int,
        private val statusText: String,
        fields: Map<String?, List<String>>,
    ) : UrlResponseInfo() {
        // Header names are matched without regard to case, as Cronet's own response info does.
        private val headers = TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER).apply {
            fields.forEach { (name, values) -> if (name != null) put(name, values) }
        }
        override fun getUrl() = url
        override fun getUrlChain() = listOf(url)
        override fun getHttpStatusCode() = status
        override fun getHttpStatusText() = statusText
        override fun getAllHeadersAsList(): List<Map.Entry<String, String>> =
            headers.flatMap { (name, values) -> values.map { AbstractMap.SimpleImmutableEntry(name, it) } }
        override fun getAllHeaders(): Map<String, List<String>> = headers
        override fun wasCached() = false
        override fun getNegotiatedProtocol() = "http/1.1"
        override fun getProxyServer() = ""
        override fun getReceivedByteCount() = 0L
    }

    private class Failure(cause: IOException) : CronetException(cause.message, cause)

    private companion object {
        const val VERSION = "0-stand-in"
    }
}
