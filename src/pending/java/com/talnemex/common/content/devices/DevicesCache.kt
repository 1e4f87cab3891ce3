/*
 * Hands createDevicesLoader to an RxSingleCache as its factory, and get() and reset() delegate to
 * that cache. The init block runs on first use of the object and subscribes to user changes, so
 * each later user switch calls reset().
 */
package com.talnemex.common.content.devices

import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthStatus
import com.talnemex.common.helpers.rx.RxSingleCache
import com.talnemex.common.users.DeviceLinkRequest
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.kotlin.extensions.rx.subscribeBy
import rx.Single

object DevicesCache {
    private val cache = RxSingleCache(
        create = ::createDevicesLoader,
    )

    init {
        // Drop the cached device list whenever the signed-in user changes
        AuthStatus.observeUserChanges().subscribeBy { reset() }
    }

    /**
     * Signed-out users get an empty list and no network request is made.
     */
    internal fun createDevicesLoader(): Single<List<UserDeviceData>> =
        if (UserInfo.isAuthorized()) {
            DeviceLinkRequest().getDevices().map { response ->
                response.data
            }
        } else {
            Single.just(emptyList())
        }

    fun get() = cache.getOrCreate()

    fun reset() = cache.reset()
}
