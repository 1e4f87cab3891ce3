/*
 * Assembles OkHttp clients that share one base setup: protocols, timeouts, optional host checking,
 * cookies backed by a persistent store and a common set of leading interceptors. Each public
 * create method adds its own chain of auth and error interceptors on top, passes the builder
 * through two hooks and appends a Cronet interceptor last. The cached client also gets a disk
 * cache, and the no-auth client omits AuthInterceptor. Application interceptors run in the order
 * added, so the base interceptors see each request before the auth ones.
 */
package by.a1.common.cleanarchitecture.network.retrofit

import android.content.Context
import by.a1.common.R
import by.a1.common.api.cookies.PersistentCookieStore
import by.a1.common.api.errors.ThrowApiErrorInterceptor
import by.a1.common.api.okhttptransport.CronetInterceptor
import by.a1.common.cleanarchitecture.network.interceptors.ApiErrorInterceptor
import by.a1.common.cleanarchitecture.network.interceptors.AuthInterceptor
import by.a1.common.cleanarchitecture.network.interceptors.ClientAuthInterceptor
import by.a1.common.cleanarchitecture.network.interceptors.HostHeaderInterceptor
import by.a1.common.cleanarchitecture.network.debug.HttpFaultInjector
import by.a1.commonUtils.HttpInterceptorsProvider
import com.talnemex.libokhttp.CacheHelper
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import by.a1.common.cleanarchitecture.network.interceptors.TokenRefreshInterceptor
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.chromium.net.CronetEngine
import toothpick.InjectConstructor

@InjectConstructor
class OkHttpClientFactory(
    private val context: Context,
    private val clientAuthInterceptor: ClientAuthInterceptor,
    private val apiErrorInterceptor: ApiErrorInterceptor,
    private val authInterceptor: AuthInterceptor,
    private val throwApiErrorInterceptor: ThrowApiErrorInterceptor,
    private val tokenRefreshInterceptorProvider: Provider<TokenRefreshInterceptor>,
    private val cronetEngine: CronetEngine
    ) {
    /**
     * Called afresh by every create method, so no builder is shared between clients; failed
     * connections are retried, connects time out after 10 s and reads or writes after 30 s.
     */
    private fun createBaseBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
            .protocols(listOf(Protocol.QUIC, Protocol.HTTP_2, Protocol.HTTP_1_1))
            .retryOnConnectionFailure(true)
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)

        configureHostnameVerifier(builder)
        configureCookies(builder)
        // Interceptors from the provider go in first, ahead of the fault injector and the host
        // header interceptor.
        addHttpInterceptors(builder)
        // Answers the fault that the debug receiver sets, if any (the clients are built before it registers).
        builder.addInterceptor(HttpFaultInjector)
        builder.addInterceptor(HostHeaderInterceptor())

        return builder
    }

    private fun configureHostnameVerifier(builder: OkHttpClient.Builder) {
        // Host checking is replaced only when this boolean resource is true; otherwise OkHttp's
        // default verifier stays in place.
        if (context.resources.getBoolean(R.bool.c)) {
            val host = context.getString(R.string.B3)
            // A name passes only if it is a substring of the configured host string and the
            // platform verifier also accepts the session's certificate for it.
            builder.hostnameVerifier { hostName: String?, session: SSLSession? ->
                verifyHostname(
                    host,
                    hostName
                ) && verifyCertificate(host, hostName, session)
            }
        }
    }

    private fun configureCookies(builder: OkHttpClient.Builder) {
        // Each call creates a new CookieManager over the same persistent store and installs it as
        // the process-wide default, so the last client built owns the default handler while all
        // clients read and write one store.
        val cookieManager = CookieManager(PersistentCookieStore, CookiePolicy.ACCEPT_ALL)
        CookieHandler.setDefault(cookieManager)
        builder.cookieJar(JavaNetCookieJar(cookieManager))
    }

    private fun addHttpInterceptors(builder: OkHttpClient.Builder) {
        for (interceptor in HttpInterceptorsProvider.getInterceptors()) {
            builder.addInterceptor(interceptor)
        }
    }

    /**
     * Both hooks return the builder unchanged; every create method passes through them, the auth
     * hook first and then the cache hook.
     */
    protected fun configureAuthBuilder(builder: OkHttpClient.Builder) = builder

    protected fun configureCacheBuilder(builder: OkHttpClient.Builder) = builder

    /**
     * Chains client-auth, auth, token refresh, API error and throw-on-error interceptors, then
     * adds a disk cache in the API cache directory with a size computed from that directory.
     */
    fun createCachedClient(): OkHttpClient {
        val cacheDirectory = CacheHelper.getApiClientCacheDir(context)
        val cache = Cache(cacheDirectory, CacheHelper.calculateDiskCacheSize(cacheDirectory))

        return configureCacheBuilder(
            configureAuthBuilder(
                createBaseBuilder()
                    .addInterceptor(clientAuthInterceptor)
                    .addInterceptor(authInterceptor)
                    .addInterceptor(tokenRefreshInterceptorProvider.get())
                    .addInterceptor(apiErrorInterceptor)
                    .addInterceptor(throwApiErrorInterceptor)
            )
        )
            .cache(cache)
            .addInterceptor(CronetInterceptor.newBuilder(cronetEngine).build())
            .build()
    }

    /**
     * Uses the same interceptor chain as the cached client but has no disk cache.
     */
    fun createPlainClient(): OkHttpClient = configureCacheBuilder(
        configureAuthBuilder(
            createBaseBuilder()
                .addInterceptor(clientAuthInterceptor)
                .addInterceptor(authInterceptor)
                .addInterceptor(tokenRefreshInterceptorProvider.get())
                .addInterceptor(apiErrorInterceptor)
                .addInterceptor(throwApiErrorInterceptor)
        )
    ).addInterceptor(CronetInterceptor.newBuilder(cronetEngine).build())
        .build()


    /**
     * Leaves out AuthInterceptor and runs the API error interceptor before token refresh rather
     * than after it.
     */
    fun createNoAuthClient(): OkHttpClient = configureCacheBuilder(
        configureAuthBuilder(
            createBaseBuilder()
                .addInterceptor(clientAuthInterceptor)
                .addInterceptor(apiErrorInterceptor)
                .addInterceptor(tokenRefreshInterceptorProvider.get())
                .addInterceptor(throwApiErrorInterceptor)
        )
    ).addInterceptor(CronetInterceptor.newBuilder(cronetEngine).build()).build()

    /**
     * The !! in verifyHostname throws NullPointerException for a null name; verifyCertificate
     * ignores host and delegates to whatever default verifier HttpsURLConnection holds when
     * verification runs.
     */
    companion object {
        // Accepts a host name when it is part of the configured host
        private fun verifyHostname(host: String, hostname: String?): Boolean =
            host.contains(hostname!!)

        // Requires the peer certificate to match the requested host
        private fun verifyCertificate(host: String, hostname: String?, session: SSLSession?): Boolean {
            val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
            return defaultVerifier.verify(hostname, session)
        }
    }
}
