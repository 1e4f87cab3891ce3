/*
 * Toothpick factory for DeviceTokenMapper: it uses the scope passed in as the target scope and
 * declares no scope, singleton or releasable annotation. It creates the mapper through its
 * no-argument constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.device;

import toothpick.Factory;
import toothpick.Scope;

public final class DeviceTokenMapper__Factory implements Factory<DeviceTokenMapper> {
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
  public DeviceTokenMapper createInstance(Scope scope) {
    return new DeviceTokenMapper();
  }
}
