/*
 * Toothpick factory for DeviceMapper: it keeps the scope it receives as the target and reports
 * every scope, singleton and releasable annotation as absent. It builds the mapper without looking
 * anything up.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.device;

import toothpick.Factory;
import toothpick.Scope;

public final class DeviceMapper__Factory implements Factory<DeviceMapper> {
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
  public DeviceMapper createInstance(Scope scope) {
    return new DeviceMapper();
  }
}
