/*
 * Builds OkHttp clients that share one disk cache and accept all cookies. The cache is created
 * under a lock on first use, sized by CacheHelper, and reused by later builders; each builder call
 * installs a fresh process-wide default CookieHandler, replacing the previous one.
 */
package com.talnemex.libokhttp

import com.talnemex.libapplication.ApplicationBase
import okhttp3.Cache
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

object OkHttp {
    private var sharedCache: Cache? = null

    @JvmStatic
    fun createDefaultClient(): OkHttpClient = createClientBuilder(ApplicationBase.instance).build()

    @JvmStatic
    fun createClientBuilder(base: ApplicationBase): OkHttpClient.Builder {
        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        CookieHandler.setDefault(cookieManager)

        val cache = synchronized(this) {
            sharedCache ?: CacheHelper.getDefaultCacheDir(base).let { dir ->
                Cache(dir, CacheHelper.calculateDiskCacheSize(dir)).also { sharedCache = it }
            }
        }

        return OkHttpClient.Builder()
            .cookieJar(JavaNetCookieJar(cookieManager))
            .cache(cache)
    }
}
