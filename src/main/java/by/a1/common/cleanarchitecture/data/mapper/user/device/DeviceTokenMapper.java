/*
 * Injectable class with no fields or methods, holding no state.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.device;

import toothpick.InjectConstructor;

@InjectConstructor
public final class DeviceTokenMapper {

}
