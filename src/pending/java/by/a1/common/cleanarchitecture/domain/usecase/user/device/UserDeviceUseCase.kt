/*
 * Registers this device with the backend and keeps the returned device token in a file cache,
 * stored together with the device description that produced it. Construction launches obtainToken
 * on the injected scope. That call reuses the cached token when the freshly built Device still
 * equals the cached one, and otherwise saves the device and rewrites the cache. refreshToken makes
 * concurrent callers share one in-flight save under a mutex. refreshDeviceInfo deletes the cache
 * file when the device or token has changed, so a later obtainToken saves again.
 */
package by.a1.common.cleanarchitecture.domain.usecase.user.device

import android.content.Context
import android.os.Build
import by.a1.common.api.auth.device.RosingDeviceTypeCalculator
import by.a1.common.cleanarchitecture.data.model.user.device.DeviceWithToken
import by.a1.common.cleanarchitecture.data.repository.user.device.DeviceTokenCacheRepository
import by.a1.common.cleanarchitecture.domain.model.user.device.Device
import by.a1.common.cleanarchitecture.domain.model.user.device.UserDevice
import by.a1.common.configs.FileCacheUtils
import by.a1.common.utils.logFailure
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import toothpick.InjectConstructor
import unnamed.AppInfo
import unnamed.DeviceInfoProvider
import unnamed.DeviceTokenResponse
import unnamed.InstallIdProvider
import unnamed.Logger
import unnamed.UserDeviceRepository

@InjectConstructor
class UserDeviceUseCase(
    private val context: Context,
    private val deviceRepository: UserDeviceRepository,
    private val cache: DeviceTokenCacheRepository,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val scope: CoroutineScope,
) {
    /**
     * Set only by obtainToken: it takes the cached token directly, while a freshly saved token is
     * stored only if the flow is still null.
     */
    private val tokenState = MutableStateFlow<String?>(null)

    private val mutex = Mutex()

    /**
     * The save currently shared by refreshToken callers; it is read and written only while holding
     * mutex.
     */
    private var tokenRequest: Deferred<String>? = null
    /**
     * True while the shared request was started with force, so a second forced caller joins it
     * instead of cancelling it.
     */
    private var refreshRequested = false

    init {
        scope.launch {
            obtainToken()
        }
    }

    /**
     * Creates the InstallIdProvider singleton on first use; if creation throws, the error is
     * logged and an empty id is returned.
     */
    private fun getInstallId(): String {
        val id = try {
            if (InstallIdProvider.instance == null) {
                InstallIdProvider.instance = InstallIdProvider.create(context)
            }
            InstallIdProvider.instance
        } catch (t: Exception) {
            Logger.error("e66", t)
            null
        }

        return id?.id ?: ""
    }

    private fun buildDevice(): Device {
        val installId = getInstallId()

        val androidVersion = run {
            val release = Build.VERSION.RELEASE
            // The release string is kept only when it is dot-separated digits, such as "14" or
            // "8.1.0"; a value like "14-beta" falls back to the SDK_INT number.
            if (Pattern.matches("^\\d+(\\.\\d+)*$", release)) {
                release
            } else {
                Build.VERSION.SDK_INT.toString()
            }
        }
        val device = Device(
            deviceId = getDeviceId(),
            brand = Build.MODEL,
            osVersion = androidVersion,
            os = "android",
            appVersion = AppInfo.versionName(),
            storeId = "google",
            appType = RosingDeviceTypeCalculator.deviceType,
            appToken = "",
            installId = installId,
            isTv = RosingDeviceTypeCalculator.hasLeanbackFeature
        )
        return device
    }

    fun getDeviceId(): String = deviceInfoProvider.deviceId

    fun getUserDevices() = deviceRepository.userDevices

    fun isTablet(): Boolean = deviceInfoProvider.isYandex

    suspend fun refreshToken(force: Boolean): String {
        val old = mutex.withLock {
            val tokenRequest = this.tokenRequest
            // A new save starts when there is no request, when the last one has finished or was
            // cancelled, or when force is set and the running one was not forced.
            return@withLock if (tokenRequest == null || !tokenRequest.isActive || (!refreshRequested && force)) {
                refreshRequested = force
                val request = scope.async {
                    try {
                        // Cancelling the previous request makes its waiting callers fail with a
                        // cancellation.
                        if (force) {
                            // make sure all previous requests are canceled
                            tokenRequest?.cancel()
                        }

                        saveDevice(buildDevice()).token
                    } finally {
                        // The flag is reset under the lock even if the save fails, so a later
                        // forced call can start a new request.
                        mutex.withLock {
                            refreshRequested = false
                        }
                    }
                }
                this.tokenRequest = request
                request
            } else {
                tokenRequest
            }
        }

        try {
            return old.await()
        } finally {
            mutex.withLock {
                // The field is cleared only if it still holds this request, because a forced call
                // may already have replaced it.
                if (tokenRequest === old) {
                    tokenRequest = null
                }
            }
        }
    }

    fun refreshDeviceInfo() {
        scope.launch {
            val cachedResponse: DeviceWithToken? = cache.cachedToken

            val actualDevice: Device = try {
                buildDevice()
            } catch (e: Exception) {
                logFailure(e)
                return@launch
            }

            // An empty or missing cached token counts as changed without saving; otherwise the
            // device is saved and the new token is compared with the cached one.
            val tokenChanged = if (cachedResponse?.token.isNullOrEmpty())
                true
            else {
                val tokenResponseUpdated = saveDevice(actualDevice)
                tokenResponseUpdated.token != cachedResponse?.token
            }
            if (cachedResponse?.device != actualDevice || tokenChanged) {
                // Removing the file makes the next obtainToken find no cache and register again.
                cache.cacheFile.delete()
            }
        }
    }

    private suspend fun saveDevice(device0: Device): DeviceTokenResponse {
        // deviceId and installId are re-read at save time and override the values in the passed
        // Device.
        val device = device0.copy(
            deviceId = getDeviceId(),
            installId = getInstallId()
        )

        return deviceRepository.saveUserDevice(device).first()
    }

    suspend fun updateDevice(device: UserDevice) {
        deviceRepository.updateDevice(device.id).first()
    }

    companion object {
        internal suspend fun UserDeviceUseCase.obtainToken(): String {
            val deviceInfo = buildDevice()

            val file = cache.cacheFile
            val cached = FileCacheUtils.readOrNull(DeviceWithToken::class.java, file)
            if (cached == null && file.exists()) {
                // drop a cache file that could not be read
                runCatching {
                    file.delete()
                }
            }

            // Device equality decides reuse, so any changed field, for example appVersion after an
            // update, triggers a new save.
            if (cached == null || cached.device != deviceInfo) {
                val tokenResponse = saveDevice(deviceInfo)

                val tokenCacheNew = DeviceWithToken(deviceInfo, tokenResponse.token)
                FileCacheUtils.save(tokenCacheNew, cache.cacheFile)

                // compareAndSet leaves an already published token untouched.
                tokenState.compareAndSet(null, tokenResponse.token)

                return tokenResponse.token
            } else {
                tokenState.value = cached.token

                return cached.token
            }
        }
    }
}
