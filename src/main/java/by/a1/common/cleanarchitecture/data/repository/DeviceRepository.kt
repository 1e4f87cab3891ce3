/*
 * Handles linking the current user's devices and registering this device. Linking, listing,
 * unlinking and renaming go through the user API with the AUTH client type, while registration
 * goes through the auth API with NO_AUTH. Registration replaces the caller's deviceId and ifa with
 * the provider's id and the advertising id. Each getter builds its service afresh on every access.
 */
package by.a1.common.cleanarchitecture.data.repository

import android.content.Context
import android.os.Build
import by.a1.common.api.auth.AuthApiInterface
import by.a1.common.api.auth.device.Device
import by.a1.common.api.auth.items.DeviceToken
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.users.UserApiInterface
import by.a1.common.users.dtos.UserDeviceData
import by.a1.common.utils.advertising.google.AdvertisingIdClient
import toothpick.InjectConstructor

@InjectConstructor
class DeviceRepository(
    private val apiProvider: ApiProvider,
    private val context: Context,
    private val deviceInfoProvider: DeviceInfoProvider,
) {

    private val userApi: UserApiInterface
        get() = apiProvider.createService(UserApiInterface::class.java, ClientType.AUTH)
    private val authApi: AuthApiInterface
        get() = apiProvider.createService(AuthApiInterface::class.java, ClientType.NO_AUTH)

    /**
     * Sends Build.MODEL, the device's model name, as the link argument.
     */
    suspend fun linkDevice() = userApi.linkDevice(Build.MODEL)

    suspend fun linkedDevices(): List<UserDeviceData> {
        return userApi.linkedDevices().data
    }

    suspend fun registerDevice(data: Device): DeviceToken {
        // getAdIdInfo may return null, and in that case ifa is sent as null.
        val advInfo = AdvertisingIdClient.getAdIdInfo(context)
        // Registers the device with the local device id and the advertising id, if available
        return authApi.registerDevice(
            data.copy(
                deviceId = deviceInfoProvider.deviceId,
                ifa = advInfo?.advertisingId
            )
        ).data
    }

    suspend fun unlinkDevice(device: UserDeviceData) {
        userApi.unlinkDevice(device.id)
    }

    suspend fun updateDeviceName(device: UserDeviceData, name: String) {
        // device.device.id is nullable, so requireNotNull throws IllegalArgumentException with
        // this message before any request is made.
        val id = requireNotNull(device.device.id) { "Device id must not be null." }
        userApi.updateDeviceName(id, name)
    }
}
