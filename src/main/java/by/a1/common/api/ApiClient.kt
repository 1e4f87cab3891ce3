/*
 * Builds three lazily created OkHttp clients that share one set of settings and differ in
 * authentication and caching. The anonymous client adds only the client-auth interceptor. The two
 * token clients also use the token authenticator, both as authenticator and as interceptor. Only
 * the last of them gets a disk cache. Every client gets the same timeouts, persistent cookies,
 * optional hostname override and a fixed tail of interceptors.
 */
package by.a1.common.api

import android.content.Context
import android.net.Uri

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.auth.interceptors.ClientAuthInterceptor
import by.a1.common.api.auth.interceptors.TokenAuthenticator
import by.a1.common.api.cookies.PersistentCookieStore
import by.a1.common.api.errors.CircuitBreakerInterceptor
import by.a1.common.api.errors.ThrowApiErrorInterceptor
import by.a1.common.api.offline.OfflineInterceptor
import by.a1.commonUtils.HttpInterceptorsProvider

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

object ApiClient {
    private val tokenAuthenticator = TokenAuthenticator
    private val clientAuth = ClientAuthInterceptor()

    /**
     * A single instance is added to all three clients, so any state it holds is shared across
     * them.
     */
    private val breakerInterceptor = CircuitBreakerInterceptor()
    val noAuthTokenClient: OkHttpClient by lazy {
        createClient(
            context = TvApplication.instance,
            auth = null,
            cacheDir = null,
            clientAuth
        )
    }

    val tokenClient: OkHttpClient by lazy {
        createClient(
            context = TvApplication.instance,
            tokenAuthenticator,
            null,
            tokenAuthenticator,
            clientAuth
        )
    }

    val tokenClientWithCache: OkHttpClient by lazy {
        createClient(
            context = TvApplication.instance,
            tokenAuthenticator,
            CacheHelper.getApiClientCacheDir(TvApplication.instance),
            tokenAuthenticator,
            clientAuth
        )
    }

    /**
     * Clears only the token client's pool; each client is built without a shared pool, so the
     * other two keep their connections.
     */
    fun evictConnections() {
        tokenClient.connectionPool.evictAll()
    }

    private fun createClient(
        context: Context,
        auth: TokenAuthenticator?,
        cacheDir: File?,
        vararg interceptors: Interceptor
    ): OkHttpClient {
        val okHttpClient = OkHttpClient.Builder().apply {
            retryOnConnectionFailure(true)
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            // accepts the host name of the configured server URL, other hosts are verified as usual
            if (context.resources.getBoolean(R.bool.ignore_hostname_verify_for_server_url)) {
                context.getString(R.string.server_url).let {
                    // If the configured URL has no host, serverHost is null and every host goes
                    // through the default verifier.
                    val serverHost = Uri.parse(it).host
                    val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                    hostnameVerifier { s, session ->
                        (serverHost != null && s.equals(serverHost, ignoreCase = true)) ||
                            defaultVerifier.verify(s, session)
                    }
                }
            }

            // All clients store cookies in the same PersistentCookieStore, so a session cookie set
            // through one client is sent by the others.
            val cookieHandler: CookieHandler = CookieManager(
                PersistentCookieStore,
                CookiePolicy.ACCEPT_ALL
            )
            // This replaces the process-wide default handler, once for each client that gets
            // built; the last one built stays the default.
            CookieHandler.setDefault(cookieHandler)
            cookieJar(JavaNetCookieJar(cookieHandler))
            if (cacheDir != null) {
                // The cache size comes from CacheHelper and depends on the given directory.
                cache(
                    Cache(
                        cacheDir,
                        CacheHelper.calculateDiskCacheSize(cacheDir)
                    )
                )
            }
            if (auth != null) {
                authenticator(auth)
            }
            // OkHttp runs application interceptors in the order they are added. Caller-supplied
            // ones run first, then the provider's, then the circuit breaker, the error thrower and
            // the offline interceptor, which sits nearest the network.
            interceptors.forEach { addInterceptor(it) }

            HttpInterceptorsProvider.getInterceptors().forEach { addInterceptor(it) }
            addInterceptor(breakerInterceptor)
            addInterceptor(ThrowApiErrorInterceptor())
            addInterceptor(OfflineInterceptor)
        }

        return okHttpClient.build()
    }
}
