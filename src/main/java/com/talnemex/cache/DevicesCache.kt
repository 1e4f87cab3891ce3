/*
 * Holds the linked devices of the current user in one shared RxSingleCache and resets it on every
 * user change that AuthStatus reports. Callers read the devices with get() and can clear them with
 * reset(). The loader asks the user API for devices only when the user is authorized.
 */
package com.talnemex.cache

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import by.a1.common.users.dtos.UserDeviceData
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.RxSingleCache
import by.a1.common.api.auth.AuthStatus
import rx.Single

object DevicesCache {
    private val cache = RxSingleCache(
        create = { createDevicesLoader() }
    )

    init {
        // Linked devices belong to the current user, so drop them whenever the user changes
        flowAsObservable { AuthStatus.observeUserChanges() }.subscribeBy { cache.reset() }
    }

    fun get(): Single<List<UserDeviceData>> = cache.get()

    fun reset() = cache.reset()

    /**
     * The authorization check runs when the cache invokes this loader. An unauthorized user gets
     * an empty list without any network request.
     */
    private fun createDevicesLoader(): Single<List<UserDeviceData>> =
        if (TokenAuthenticator.getInstance().isUserAuthorized) {
            // Unwraps the data field of the response into the device list.
            ApiUser().linkedDevices.map { it.data }
        } else {
            Single.just(emptyList())
        }
}
