/*
 * Builds a DeviceInfoProviderImpl for Toothpick from the Android Context bound in the given scope.
 * All five annotation flags return false, and each createInstance call constructs a new object.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl;

import toothpick.Factory;
import toothpick.Scope;

public final class DeviceInfoProviderImpl__Factory implements Factory<DeviceInfoProviderImpl> {
  @Override
  public DeviceInfoProviderImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The Context is resolved through getTargetScope, which returns the same scope it received.
    android.content.Context context = targetScope.getInstance(android.content.Context.class);
    return new DeviceInfoProviderImpl(
      context
    );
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
