/*
 * Passes a request through unchanged when it already carries a Host header; otherwise it builds
 * one from the request URL and proceeds with that header set.
 */
package by.a1.common.cleanarchitecture.network.interceptors

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that adds the Host header to requests that don't have one.
 */
class HostHeaderInterceptor : Interceptor {

    companion object {}

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("Host") != null) {
            return chain.proceed(request)
        }
        val url = request.url
        // The port is appended only when it differs from the scheme's default, so https on 443
        // gives the bare host and on 8443 gives host:8443.
        val host = if (url.port == HttpUrl.defaultPort(url.scheme)) {
            url.host
        } else {
            "${url.host}:${url.port}"
        }
        val newRequest = request.newBuilder()
            .header("Host", host)
            .build()
        return chain.proceed(newRequest)
    }
}
