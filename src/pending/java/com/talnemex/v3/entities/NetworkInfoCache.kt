/*
 * Wraps the Api network info request in an RxSingleCache with a one-hour invalidation period;
 * reload resets the cache before requesting again.
 */
package com.talnemex.v3.entities

import com.talnemex.api.Api
import com.talnemex.utils.RxSingleCache
import by.a1.common.api.network.NetworkInfoDto

import java.util.concurrent.TimeUnit

import rx.Single

object NetworkInfoCache {
    private val cache = RxSingleCache(
        requestInvalidationInMillis = TimeUnit.HOURS.toMillis(1)
    ) {
        Api().getNetworkInfo()
    }

    fun get() = cache.get()
    fun reload() = cache.reset().let { cache.get() }
}
