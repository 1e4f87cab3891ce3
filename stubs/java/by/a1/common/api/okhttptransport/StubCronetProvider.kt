// Stand-in for a Cronet engine provider (Google Play services or the app-packaged native library), which no
// JVM has: Cronet is a native network stack. res/values/cronet_stub.xml names this class as the app's Cronet
// provider, so CronetEngine.Builder(context) builds this engine. It opens plain JDK URL connections, and its
// UrlRequests (the player's data source) run over them (StubUrlRequest); it has no native stack for
// BidirectionalStream, which it refuses. Calls through OkHttp go through the CronetInterceptor stand-in beside it.
package by.a1.common.api.okhttptransport

import android.content.Context
import org.chromium.net.BidirectionalStream
import org.chromium.net.CronetEngine
import org.chromium.net.CronetProvider
import org.chromium.net.ExperimentalBidirectionalStream
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.ExperimentalUrlRequest
import org.chromium.net.ICronetEngineBuilder
import org.chromium.net.UrlRequest
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandlerFactory
import java.util.Date
import java.util.concurrent.Executor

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
            StubUrlRequest.Builder(url, callback, executor, userAgent)
        override fun newBidirectionalStreamBuilder(url: String, callback: BidirectionalStream.Callback, executor: Executor): ExperimentalBidirectionalStream.Builder =
            throw UnsupportedOperationException("no native Cronet stack on this machine")
    }

    private companion object {
        const val VERSION = "0-stand-in"
    }
}
