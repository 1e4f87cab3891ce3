// Stand-in for the Cronet transport interceptor of OkHttp (Google's cronet-okhttp, carried by the code under this
// package). The real one sends each call through the CronetEngine's native network stack, which no registry
// serves here (cronet-okhttp needs cronet-fallback, not served). This one hands every call on to OkHttp's own
// transport, so requests go out as they would without Cronet.
package by.a1.common.api.okhttptransport

import okhttp3.Interceptor
import okhttp3.Response
import org.chromium.net.CronetEngine

class CronetInterceptor private constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())

    class Builder internal constructor(@Suppress("unused") private val engine: CronetEngine) {
        fun build(): CronetInterceptor = CronetInterceptor()
    }

    companion object {
        @JvmStatic
        fun newBuilder(engine: CronetEngine): Builder = Builder(engine)
    }
}
