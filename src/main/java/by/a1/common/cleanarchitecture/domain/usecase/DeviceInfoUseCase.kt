/*
 * Obtains a token for this device and keeps it in a cache and a state flow. A Device is built from
 * the provider's device id and the advertising id. loadOrRegister reuses the cached token when its
 * stored device matches; otherwise it registers the device through the repository and saves the
 * result. obtainToken guards one shared Deferred with a mutex, so concurrent callers await the
 * same job, and a forced reload clears the cache first. A plain load starts at construction,
 * refreshTokenAsync starts a forced one, and both log failures instead of throwing.
 */
package by.a1.common.cleanarchitecture.domain.usecase

import android.content.Context
import by.a1.common.api.auth.device.Device
import by.a1.common.cleanarchitecture.data.model.DeviceWithToken
import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider
import by.a1.common.cleanarchitecture.data.repository.DeviceRepository
import by.a1.common.cleanarchitecture.data.repository.DeviceTokenCacheRepository
import by.a1.common.utils.advertising.google.AdvertisingIdClient
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import toothpick.InjectConstructor

@InjectConstructor
class DeviceInfoUseCase(
    private val context: Context,
    private val deviceRepository: DeviceRepository,
    private val cache: DeviceTokenCacheRepository,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val scope: CoroutineScope,
) {

    /**
     * Dropping the cache makes the next loadOrRegister miss and register the device again.
     */
    private fun clearToken() {
        cache.clear()
        tokenFlow.value = null
    }

    fun createDevice(): Device {
        // The advertising info may be null, which leaves ifa null in the Device.
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        val adId = info?.advertisingId
        return Device(deviceId = getDeviceInfo(), ifa = adId)
    }

    fun getDeviceInfo(): String = deviceInfoProvider.deviceId

    fun hasDeviceIdChanged(): Boolean {
        val current = getDeviceInfo()
        return current.equals(createDevice().id, ignoreCase = true)
    }

    fun isDeviceInfoAvailable(): Boolean {
        return deviceInfoProvider.isTablet
    }

    private suspend fun loadOrRegister(): String {
        val device = createDevice()
        val cached = cache.readToken()
        // The whole Device is compared, so a changed advertising id also leads to a new
        // registration.
        if (cached != null && cached.device == device) {
            tokenFlow.value = cached.token
            return cached.token
        }

        val newToken = deviceRepository.registerDevice(device).deviceToken
        cache.saveToken(DeviceWithToken(device, newToken))
        tokenFlow.value = newToken
        return newToken
    }

    /**
     * These are declared before the init block, so they are set before the startup load is
     * launched.
     */
    private val tokenFlow: MutableStateFlow<String?> = createStateFlow(null)
    private val tokenMutex = Mutex()
    private var pendingToken: Deferred<String>? = null
    private var lastForceReload = false

    init {
        scope.launch {
            runCatching { obtainToken(forceReload = false) }
                .onFailure { SentryLogcatAdapter.e(TAG, "Device registration failed", it) }
        }
    }

    private suspend fun obtainToken(forceReload: Boolean): String {
        val deferred = tokenMutex.withLock {
            val pending = pendingToken
            // Share the running request unless a forced reload is asked for while the running one is not forced.
            if (pending != null && pending.isActive && !(!lastForceReload && forceReload)) {
                pending
            } else {
                lastForceReload = forceReload
                scope.async {
                    // Waiting for the replaced job, ignoring its failure, keeps this job from
                    // running alongside it.
                    if (pending != null) runCatching { pending.await() }
                    if (forceReload) clearToken()
                    loadOrRegister()
                }.also { pendingToken = it }
            }
        }
        return try {
            deferred.await()
        } finally {
            // Only the job this call awaited is cleared, so a newer job started meanwhile can
            // still be shared.
            tokenMutex.withLock {
                if (pendingToken === deferred) pendingToken = null
            }
        }
    }

    fun refreshTokenAsync() {
        scope.launch {
            runCatching { obtainFreshToken() }
                .onFailure { SentryLogcatAdapter.e(TAG, "Device token refresh failed", it) }
        }
    }

    suspend fun obtainFreshToken(): String = obtainToken(forceReload = true)

    companion object {
        private const val TAG = "DeviceInfoUseCase"
    }
}
