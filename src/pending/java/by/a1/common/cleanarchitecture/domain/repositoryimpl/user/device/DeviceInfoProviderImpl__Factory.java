/*
 * Builds DeviceInfoProviderImpl for Toothpick from the Context bound in the given scope. Every
 * call returns a new provider, and all annotation flags are false.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.user.device;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class DeviceInfoProviderImpl__Factory implements Factory<DeviceInfoProviderImpl> {
  @Override
  public DeviceInfoProviderImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The Context is resolved from the caller's scope, since getTargetScope returns it unchanged.
    Context context2 = targetScope.getInstance(Context.class);
    return new DeviceInfoProviderImpl(context2);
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
