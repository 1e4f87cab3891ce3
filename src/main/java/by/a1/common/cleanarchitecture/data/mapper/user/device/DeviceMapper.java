/*
 * Injectable class with no fields or methods; UserDeviceMapper's constructor requires one.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.device;

import toothpick.InjectConstructor;

@InjectConstructor
public final class DeviceMapper {

}
