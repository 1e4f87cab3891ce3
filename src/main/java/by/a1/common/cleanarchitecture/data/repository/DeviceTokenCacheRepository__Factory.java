/*
 * Creates a DeviceTokenCacheRepository through its no-argument constructor, so createInstance
 * never reads the scope it is given and each call returns a new object. getTargetScope still
 * returns its argument. Every annotation flag returns false, so the factory declares no scope,
 * singleton or releasable marking for the class.
 */
package by.a1.common.cleanarchitecture.data.repository;

import toothpick.Factory;
import toothpick.Scope;

public final class DeviceTokenCacheRepository__Factory implements Factory<DeviceTokenCacheRepository> {
  @Override
  public DeviceTokenCacheRepository createInstance(Scope scope) {
    return new DeviceTokenCacheRepository();
  }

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
}
