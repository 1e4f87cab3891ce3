/*
 * Builds the shared OkHttp clients used for API calls. Three lazily created clients differ only in
 * authentication and caching, and all come from createClient, which adds timeouts, an optional
 * hostname check, persistent cookies, an optional disk cache and a fixed interceptor order. The
 * caller's interceptors run first, then those from InterceptorsProvider, then the circuit breaker,
 * the API error interceptor and the offline interceptor. A single CircuitBreakerInterceptor and
 * ClientAuthInterceptor are shared by every client.
 */
package com.talnemex.common.api

import android.content.Context
import cf.InterceptorsProvider
import com.talnemex.common.BoolRes
import com.talnemex.common.StringRes
import com.talnemex.common.TvApplication
import com.talnemex.common.api.auth.interceptors.ClientAuthInterceptor
import com.talnemex.common.api.auth.interceptors.TokenAuthenticator
import com.talnemex.common.api.cookies.PersistentCookieStore
import com.talnemex.common.api.errors.CircuitBreakerInterceptor
import com.talnemex.common.api.errors.ThrowApiErrorInterceptor
import com.talnemex.common.api.offline.OfflineInterceptor
import com.talnemex.libokhttp.CacheHelper
import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

@Suppress("DEPRECATION")
object ApiClient {
    /**
     * Passed to tokenClient and tokenClientWithCache both as the authenticator and as an
     * interceptor.
     */
    internal val tokenAuthenticator: TokenAuthenticator = TokenAuthenticator
    internal val clientAuth = ClientAuthInterceptor()

    private val breakerInterceptor = CircuitBreakerInterceptor()

    /**
     * Has no authenticator and no cache; clientAuth is its only caller-supplied interceptor.
     */
    val noAuthTokenClient: OkHttpClient by lazy {
        createClient(TvApplication.getInstance(), null, null, clientAuth)
    }

    val tokenClient: OkHttpClient by lazy {
        createClient(TvApplication.getInstance(), tokenAuthenticator, null, tokenAuthenticator, clientAuth)
    }

    /**
     * Same setup as tokenClient, but with a disk cache in CacheHelper's cache directory.
     */
    val tokenClientWithCache: OkHttpClient by lazy {
        createClient(
            TvApplication.getInstance(),
            tokenAuthenticator,
            CacheHelper.getCacheDir(TvApplication.getInstance()),
            tokenAuthenticator,
            clientAuth
        )
    }

    internal fun createClient(
        context: Context,
        authenticator: TokenAuthenticator?,
        cache: File?,
        vararg interceptors: Interceptor
    ): OkHttpClient {
        val builder = OkHttpClient.Builder().apply {
            // Connecting may take up to 10 seconds, and each read or write up to 30 seconds.
            retryOnConnectionFailure(true)
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)

            // When this flag is false, OkHttp's default hostname verifier is kept.
            if (context.resources.getBoolean(BoolRes.use_server_hostname_verifier)) {
                val serverName = context.getString(StringRes.default_server_url)
                val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                // Accepts host names that are part of the configured server url
                // and match the certificate presented by the server
                hostnameVerifier { hostname, session ->
                    serverName.contains(hostname) && defaultVerifier.verify(hostname, session)
                }
            }
        }
        // Each call makes a new manager and sets it as the process-wide default CookieHandler, so
        // the manager of the client built last becomes the default; cookies are kept through
        // PersistentCookieStore.
        val cookieManager = CookieManager(
            PersistentCookieStore(context),
            CookiePolicy.ACCEPT_ALL
        )
        CookieHandler.setDefault(cookieManager)
        builder.cookieJar(JavaNetCookieJar(cookieManager))

        cache?.let {
            // The cache size comes from CacheHelper, based on the directory.
            builder.cache(Cache(it, CacheHelper.cacheSize(it)))
        }

        authenticator?.let { builder.authenticator(it) }
        // Application interceptors run in the order they are added.
        interceptors.forEach { builder.addInterceptor(it) }

        for (interceptor in InterceptorsProvider.getInterceptors()) {
            builder.addInterceptor(interceptor)
        }

        builder.addInterceptor(breakerInterceptor)
        builder.addInterceptor(ThrowApiErrorInterceptor)
        builder.addInterceptor(OfflineInterceptor)

        return builder.build()
    }

    fun evictConnections() {
        // Evicts only tokenClient's pool, and creates that client first if it has not been built
        // yet; the other clients were built by separate builders and keep their own connections.
        tokenClient.connectionPool().evictAll()
    }
}
