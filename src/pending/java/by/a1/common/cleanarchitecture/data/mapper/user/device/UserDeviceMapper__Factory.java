/*
 * Toothpick factory for UserDeviceMapper: it resolves in the scope it receives and declares no
 * scope, singleton or releasable annotations. It builds the mapper from a DeviceMapper taken from
 * that scope, which DeviceMapper's own factory can create without dependencies.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.device;

import toothpick.Factory;
import toothpick.Scope;

public final class UserDeviceMapper__Factory implements Factory<UserDeviceMapper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public UserDeviceMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    DeviceMapper deviceMapper = targetScope.getInstance(DeviceMapper.class);
    return new UserDeviceMapper(deviceMapper);
  }
}
