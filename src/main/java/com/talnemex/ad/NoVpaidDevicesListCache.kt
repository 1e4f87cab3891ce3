/*
 * Loads a device list from the ad API through an RxSingleCache and converts the DTO into
 * NoVpaidDevicesList. The singleton hands every caller the same cached Single.
 */
package com.talnemex.ad

import com.talnemex.api.ApiAd
import com.talnemex.utils.RxSingleCache
import by.a1.common.configs.NoVpaidDevicesListDto
import by.a1.common.configs.NoVpaidDevicesList
import java.util.concurrent.TimeUnit
import rx.Single

object NoVpaidDevicesListCache {
    private val cache = RxSingleCache(
        false,
        0,
        TimeUnit.MINUTES.toMillis(60)
    ) {
        // A failed request falls back to an empty list instead of an error
        ApiAd().getNoVpaidDevicesList()
                .onErrorReturn { emptyDevicesList() }
                .map { NoVpaidDevicesList.fromDto(it) }
    }

    fun get(): Single<NoVpaidDevicesList> = cache.get()

    /**
     * All three lists are empty, so the fallback converts just like a real response.
     */
    private fun emptyDevicesList() = NoVpaidDevicesListDto(emptyList(), emptyList(), emptyList())
}
