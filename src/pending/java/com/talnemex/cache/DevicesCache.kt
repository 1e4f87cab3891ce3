package com.talnemex.cache

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.data.UserDeviceData
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.utils.AuthStatus
import rx.Single

object DevicesCache {
    private val cache = RxSingleCache(
        cache = { createDevicesLoader() }
    )

    init {
        // Linked devices belong to the current user, so drop them whenever the user changes
        AuthStatus.observeUserChanges().subscribeBy { cache.reset() }
    }

    fun get(): Single<List<UserDeviceData>> = cache.get()

    fun reset() = cache.reset()

    private fun createDevicesLoader(): Single<List<UserDeviceData>> =
        if (TokenAuthenticator.getInstance().isUserAuthorized) {
            ApiUser().getLinkedDevices().map { it.data }
        } else {
            Single.just(emptyList())
        }
}
