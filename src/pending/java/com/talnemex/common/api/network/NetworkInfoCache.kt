/*
 * Keeps one shared cache of network info loaded through Api, set up with one hour in milliseconds;
 * reload clears the cache and then loads again.
 */
package com.talnemex.common.api.network

import com.talnemex.common.api.Api
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.kotlin.extensions.rx.await
import java.util.concurrent.TimeUnit

object NetworkInfoCache {

    private val cache = LastLoadedDataCache(
        TimeUnit.HOURS.toMillis(1)
    ) { Api().getNetworkInfo().await() }

    suspend fun get() = cache.get()

    suspend fun reload(): NetworkInfoDto {
        cache.clear()
        return cache.get()
    }

}
