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

import unnamed.ArgumentCheckKt;
import unnamed.UserDeviceRepository;

@InjectConstructor
public final class UserDeviceRepositoryImpl implements UserDeviceRepository {
    public final ApiProvider apiProvider;

    public final UserDeviceMapper userDeviceMapper;

    public final DeviceTokenMapper deviceTokenMapper;

    public final DeviceMapper deviceMapper;

    /**
     * All four arguments pass ArgumentCheckKt.checkNotNull, in parameter order, before any field
     * is assigned.
     */
    public UserDeviceRepositoryImpl(ApiProvider apiProvider, UserDeviceMapper userDeviceMapper, DeviceTokenMapper deviceTokenMapper, DeviceMapper deviceMapper) {
        ArgumentCheckKt.checkNotNull("apiProvider", apiProvider);
        ArgumentCheckKt.checkNotNull("userDeviceMapper", userDeviceMapper);
        ArgumentCheckKt.checkNotNull("deviceTokenMapper", deviceTokenMapper);
        ArgumentCheckKt.checkNotNull("deviceMapper", deviceMapper);
        this.apiProvider = apiProvider;
        this.userDeviceMapper = userDeviceMapper;
        this.deviceTokenMapper = deviceTokenMapper;
        this.deviceMapper = deviceMapper;
    }
}
