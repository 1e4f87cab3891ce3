/*
 * Supplies a DevicesRepository to Toothpick: createInstance resolves DevicesApiInterface from the
 * scope given by getTargetScope and builds the repository with it.
 */
package com.talnemex.common.content.devices;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class DevicesRepository__Factory implements Factory<DevicesRepository> {
  @Override
  public DevicesRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The lookup runs on the scope passed in, since getTargetScope hands it back unchanged.
    DevicesApiInterface devicesApiInterface = (DevicesApiInterface) targetScope.getInstance(DevicesApiInterface.class);
    return new DevicesRepository(devicesApiInterface);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Each annotation flag returns false, so no scoping or release behaviour is declared.
   */
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
