package by.a1.common.content.devices;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds DevicesManager for Toothpick around a DevicesRepository resolved from the requesting
 * scope. The lookup can run DevicesRepository__Factory, and since neither type is a singleton
 * here, managers built from one scope need not share a repository.
 */
public final class DevicesManager__Factory implements Factory<by.a1.common.content.devices.DevicesManager> {
  @Override
  public DevicesManager createInstance(Scope scope) {
    // The requesting scope is used unchanged for the lookup, so child-scope bindings of
    // DevicesRepository take effect.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.devices.DevicesRepository devicesRepository = targetScope.getInstance(by.a1.common.content.devices.DevicesRepository.class);
    return new by.a1.common.content.devices.DevicesManager(devicesRepository);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
