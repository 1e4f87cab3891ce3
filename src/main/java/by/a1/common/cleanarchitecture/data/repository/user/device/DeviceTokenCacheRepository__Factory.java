/*
 * Toothpick factory for DeviceTokenCacheRepository; it takes nothing from the scope, because the
 * repository gets its context from a static holder.
 */
package by.a1.common.cleanarchitecture.data.repository.user.device;

import toothpick.Factory;
import toothpick.Scope;

public final class DeviceTokenCacheRepository__Factory implements Factory<DeviceTokenCacheRepository> {
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public DeviceTokenCacheRepository createInstance(Scope scope) {
    return new DeviceTokenCacheRepository();
  }
}
