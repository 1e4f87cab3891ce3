/*
 * Builds a DeviceRepository for Toothpick from three scope lookups: an ApiProvider, an Android
 * Context and a DeviceInfoProvider. They are handed to the constructor in that order. All five
 * annotation flags return false, so nothing here marks the repository as scoped, singleton or
 * releasable.
 */
package by.a1.common.cleanarchitecture.data.repository;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class DeviceRepository__Factory implements Factory<DeviceRepository> {
  @Override
  public DeviceRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    // The Context is whatever the scope binds for that type; nothing here chooses which kind of
    // Context is supplied.
    android.content.Context context = targetScope.getInstance(android.content.Context.class);
    DeviceInfoProvider deviceInfoProvider = targetScope.getInstance(DeviceInfoProvider.class);
    return new DeviceRepository(
      apiProvider,
      context,
      deviceInfoProvider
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
