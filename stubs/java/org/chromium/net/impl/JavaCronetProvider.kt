// Stand-in for Cronet's engine provider (Google's cronet-fallback, not served; the native engine can't run on the
// JVM). cronet-api looks this class up by name when the app builds a CronetEngine. Its engines keep the builder's
// user agent and own no network stack: openConnection goes through the JDK's URL connections (OkHttp calls go
// through OkHttp's own transport, see by.a1.common.api.okhttptransport.CronetInterceptor), and the callback request
// and stream builders, which need the native stack, are not supported.
package org.chromium.net.impl

import android.content.Context
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandlerFactory
import java.util.Date
import java.util.concurrent.Executor
import org.chromium.net.ApiVersion
import org.chromium.net.BidirectionalStream
import org.chromium.net.CronetEngine
import org.chromium.net.CronetProvider
import org.chromium.net.ExperimentalBidirectionalStream
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.ExperimentalUrlRequest
import org.chromium.net.ICronetEngineBuilder
import org.chromium.net.UrlRequest

class JavaCronetProvider(context: Context) : CronetProvider(context) {

    override fun createBuilder(): CronetEngine.Builder = CronetEngine.Builder(EngineBuilder())

    override fun getName(): String = CronetProvider.PROVIDER_NAME_FALLBACK

    override fun getVersion(): String = ApiVersion.getCronetVersion()

    override fun isEnabled(): Boolean = true

    private class EngineBuilder : ICronetEngineBuilder() {
        private var userAgent: String = defaultUserAgent

        override fun addPublicKeyPins(hostName: String, pinsSha256: Set<ByteArray>, includeSubdomains: Boolean, expirationDate: Date) = this
        override fun addQuicHint(host: String, port: Int, alternatePort: Int) = this
        override fun enableHttp2(value: Boolean) = this
        override fun enableHttpCache(cacheMode: Int, maxSize: Long) = this
        override fun enablePublicKeyPinningBypassForLocalTrustAnchors(value: Boolean) = this
        override fun enableQuic(value: Boolean) = this
        override fun enableSdch(value: Boolean) = this
        override fun setExperimentalOptions(options: String) = this
        override fun setLibraryLoader(loader: CronetEngine.Builder.LibraryLoader) = this
        override fun setStoragePath(value: String) = this
        override fun setUserAgent(userAgent: String) = apply { this.userAgent = userAgent }
        override fun getDefaultUserAgent(): String = System.getProperty("http.agent") ?: "Cronet"
        override fun build(): ExperimentalCronetEngine = Engine(userAgent)
    }

    private class Engine(private val userAgent: String) : ExperimentalCronetEngine() {
        override fun getVersionString(): String = "Cronet/" + ApiVersion.getCronetVersion()
        override fun shutdown() = Unit
        override fun startNetLogToFile(fileName: String, logAll: Boolean) = Unit
        override fun stopNetLog() = Unit
        override fun getGlobalMetricsDeltas(): ByteArray = ByteArray(0)

        override fun openConnection(url: URL): URLConnection =
            url.openConnection().apply { setRequestProperty("User-Agent", userAgent) }

        // Null for every protocol leaves the JDK's own handlers in place.
        override fun createURLStreamHandlerFactory(): URLStreamHandlerFactory = URLStreamHandlerFactory { null }

        override fun newUrlRequestBuilder(url: String, callback: UrlRequest.Callback, executor: Executor): ExperimentalUrlRequest.Builder =
            throw UnsupportedOperationException("Cronet requests need the native Cronet engine")

        override fun newBidirectionalStreamBuilder(
            url: String,
            callback: BidirectionalStream.Callback,
            executor: Executor,
        ): ExperimentalBidirectionalStream.Builder =
            throw UnsupportedOperationException("Cronet streams need the native Cronet engine")
    }
}
