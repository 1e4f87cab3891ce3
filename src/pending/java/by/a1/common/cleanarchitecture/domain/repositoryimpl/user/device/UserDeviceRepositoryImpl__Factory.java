/*
 * Supplies UserDeviceRepositoryImpl to Toothpick by resolving the ApiProvider and three mappers
 * from the supplied scope and calling the constructor. A new repository comes back from each
 * createInstance call. Every annotation query answers false, so this factory attaches no
 * singleton, scope or releasable handling.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.user.device;

import by.a1.common.cleanarchitecture.data.mapper.user.device.DeviceMapper;
import by.a1.common.cleanarchitecture.data.mapper.user.device.DeviceTokenMapper;
import by.a1.common.cleanarchitecture.data.mapper.user.device.UserDeviceMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class UserDeviceRepositoryImpl__Factory implements Factory<UserDeviceRepositoryImpl> {
  @Override
  public UserDeviceRepositoryImpl createInstance(Scope scope) {
    // getTargetScope hands back the caller's scope, so every lookup below runs there.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider2 = targetScope.getInstance(ApiProvider.class);
    UserDeviceMapper userDeviceMapper2 = targetScope.getInstance(UserDeviceMapper.class);
    DeviceTokenMapper deviceTokenMapper2 = targetScope.getInstance(DeviceTokenMapper.class);
    DeviceMapper deviceMapper2 = targetScope.getInstance(DeviceMapper.class);
    // The order follows the constructor: provider, user device mapper, token mapper, device
    // mapper. Each mapper has its own type, so a swap would fail to compile.
    return new UserDeviceRepositoryImpl(apiProvider2, userDeviceMapper2, deviceTokenMapper2, deviceMapper2);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
