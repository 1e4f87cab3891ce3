/*
 * Holds the collaborators for the user device repository: an ApiProvider and mappers for user
 * devices, device tokens and devices. The injected constructor checks each argument, then stores
 * it in a public final field, so the fields are set once and never change afterwards.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.user.device;

import by.a1.common.cleanarchitecture.data.mapper.user.device.DeviceMapper;
import by.a1.common.cleanarchitecture.data.mapper.user.device.DeviceTokenMapper;
import by.a1.common.cleanarchitecture.data.mapper.user.device.UserDeviceMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.UserDeviceRepository;

@InjectConstructor
public final class UserDeviceRepositoryImpl implements UserDeviceRepository {
    public final ApiProvider apiProvider;

    public final UserDeviceMapper userDeviceMapper;

    public final DeviceTokenMapper deviceTokenMapper;

    public final DeviceMapper deviceMapper;

    /**
     * All four arguments pass Intrinsics.checkNotNullParameter, in parameter order, before any field
     * is assigned.
     */
    public UserDeviceRepositoryImpl(ApiProvider apiProvider, UserDeviceMapper userDeviceMapper, DeviceTokenMapper deviceTokenMapper, DeviceMapper deviceMapper) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(userDeviceMapper, "userDeviceMapper");
        Intrinsics.checkNotNullParameter(deviceTokenMapper, "deviceTokenMapper");
        Intrinsics.checkNotNullParameter(deviceMapper, "deviceMapper");
        this.apiProvider = apiProvider;
        this.userDeviceMapper = userDeviceMapper;
        this.deviceTokenMapper = deviceTokenMapper;
        this.deviceMapper = deviceMapper;
    }
}
