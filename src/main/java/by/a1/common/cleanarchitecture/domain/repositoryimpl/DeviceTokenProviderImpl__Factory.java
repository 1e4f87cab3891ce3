/*
 * Builds a DeviceTokenProviderImpl for Toothpick by resolving a DeviceTokenCacheRepository from
 * the given scope and passing it to the constructor. That repository's own factory creates it with
 * no arguments. Unless the scope binds one shared instance, separate providers may each get their
 * own cache. All annotation flags return false.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl;

import by.a1.common.cleanarchitecture.data.repository.DeviceTokenCacheRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class DeviceTokenProviderImpl__Factory implements Factory<DeviceTokenProviderImpl> {
  @Override
  public DeviceTokenProviderImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Whether this lookup returns a new or a shared cache depends on the scope's binding.
    DeviceTokenCacheRepository deviceTokenCacheRepository = targetScope.getInstance(DeviceTokenCacheRepository.class);
    return new DeviceTokenProviderImpl(
      deviceTokenCacheRepository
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
