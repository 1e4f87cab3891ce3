// Stand-in for Cronet's native URL request (see StubCronetProvider, whose engine builds it): the request runs over a
// plain JDK URL connection, on the executor the caller hands in, and reports through the caller's Cronet callback as
// the native stack does (response started, each read, succeeded, failed or cancelled). Redirects are followed by the
// connection itself; request bodies are not sent.
package by.a1.common.api.okhttptransport

import org.chromium.net.CronetException
import org.chromium.net.ExperimentalUrlRequest
import org.chromium.net.UploadDataProvider
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.util.TreeMap
import java.util.concurrent.Executor

internal class StubUrlRequest(
    private val url: String,
    private val callback: UrlRequest.Callback,
    private val executor: Executor,
    private val method: String,
    private val headers: List<Pair<String, String>>,
) : ExperimentalUrlRequest() {
    @Volatile
    private var done = false
    private var connection: HttpURLConnection? = null
    private var body: InputStream? = null
    private var info: Info? = null

    override fun start() = onExecutor {
        val opened = URL(url).openConnection() as HttpURLConnection
        connection = opened
        opened.requestMethod = method
        headers.forEach { (name, value) -> opened.setRequestProperty(name, value) }
        val code = opened.responseCode
        val all = TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER)
        opened.headerFields.forEach { (name, values) -> if (name != null) all[name] = values }
        val response = Info(opened.url.toString(), code, opened.responseMessage.orEmpty(), all)
        info = response
        body = if (code >= 400) opened.errorStream else opened.inputStream
        callback.onResponseStarted(this, response)
    }

    override fun read(buffer: ByteBuffer) = onExecutor {
        val bytes = ByteArray(buffer.remaining())
        val count = body?.read(bytes) ?: -1
        if (count < 0) {
            finish()
            callback.onSucceeded(this, info)
        } else {
            buffer.put(bytes, 0, count)
            info?.let { it.received += count }
            callback.onReadCompleted(this, info, buffer)
        }
    }

    override fun followRedirect() = Unit

    override fun cancel() {
        if (done) return
        finish()
        executor.execute { callback.onCanceled(this, info) }
    }

    override fun isDone(): Boolean = done

    override fun getStatus(listener: UrlRequest.StatusListener) =
        listener.onStatus(if (done) UrlRequest.Status.INVALID else UrlRequest.Status.IDLE)

    /** Runs [step] on the caller's executor; a failure ends the request through the callback's onFailed. */
    private fun onExecutor(step: () -> Unit) = executor.execute {
        if (done) return@execute
        try {
            step()
        } catch (e: Exception) {
            finish()
            callback.onFailed(this, info, Failure(e))
        }
    }

    private fun finish() {
        done = true
        runCatching { body?.close() }
        connection?.disconnect()
    }

    private class Failure(cause: Exception) : CronetException(cause.toString(), cause)

    private class Info(
        private val url: String,
        private val code: Int,
        private val text: String,
        private val headers: Map<String, List<String>>,
    ) : UrlResponseInfo() {
        var received = 0L
        override fun getUrl(): String = url
        override fun getUrlChain(): List<String> = listOf(url)
        override fun getHttpStatusCode(): Int = code
        override fun getHttpStatusText(): String = text
        override fun getAllHeadersAsList(): List<Map.Entry<String, String>> =
            headers.flatMap { (name, values) -> values.map { java.util.AbstractMap.SimpleEntry(name, it) } }
        override fun getAllHeaders(): Map<String, List<String>> = headers
        override fun wasCached(): Boolean = false
        override fun getNegotiatedProtocol(): String = "http/1.1"
        override fun getProxyServer(): String = ""
        override fun getReceivedByteCount(): Long = received
    }

    class Builder(
        private val url: String,
        private val callback: UrlRequest.Callback,
        private val executor: Executor,
        userAgent: String,
    ) : ExperimentalUrlRequest.Builder() {
        private var method = "GET"
        private val headers = mutableListOf("User-Agent" to userAgent)

        override fun setHttpMethod(method: String) = apply { this.method = method }
        override fun addHeader(header: String, value: String) = apply {
            headers.removeAll { it.first.equals(header, ignoreCase = true) }
            headers += header to value
        }
        override fun disableCache() = this
        override fun setPriority(priority: Int) = this
        override fun setUploadDataProvider(provider: UploadDataProvider, executor: Executor) = this
        override fun allowDirectExecutor() = this
        override fun build(): ExperimentalUrlRequest = StubUrlRequest(url, callback, executor, method, headers.toList())
    }
}
