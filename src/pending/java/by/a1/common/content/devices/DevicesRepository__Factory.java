package by.a1.common.content.devices;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds DevicesRepository for Toothpick by fetching a DevicesApiInterface from the requesting
 * scope and passing it to the constructor. Every flag method returns false, so Toothpick treats
 * the repository as unscoped and creates a new one per request, including each time
 * DevicesManager__Factory asks for one.
 */
public final class DevicesRepository__Factory implements Factory<by.a1.common.content.devices.DevicesRepository> {
  @Override
  public DevicesRepository createInstance(Scope scope) {
    // Getting the API from the given scope means the repository uses whichever DevicesApiInterface
    // that scope chain supplies.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.devices.DevicesApiInterface devicesApiInterface = targetScope.getInstance(by.a1.common.content.devices.DevicesApiInterface.class);
    return new by.a1.common.content.devices.DevicesRepository(devicesApiInterface);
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
