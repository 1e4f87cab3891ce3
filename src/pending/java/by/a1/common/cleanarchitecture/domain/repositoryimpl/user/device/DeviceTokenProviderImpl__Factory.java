/*
 * Creates DeviceTokenProviderImpl for Toothpick by resolving the DeviceTokenCacheRepository from
 * the given scope. Each createInstance call returns a new provider, and no annotation flag is set.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.user.device;

import by.a1.common.cleanarchitecture.data.repository.user.device.DeviceTokenCacheRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class DeviceTokenProviderImpl__Factory implements Factory<DeviceTokenProviderImpl> {
  @Override
  public DeviceTokenProviderImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The cache repository is resolved from the caller's scope unchanged. The cache file each new
    // provider reads is therefore whatever that repository instance holds.
    DeviceTokenCacheRepository deviceTokenCacheRepository2 = targetScope.getInstance(DeviceTokenCacheRepository.class);
    return new DeviceTokenProviderImpl(deviceTokenCacheRepository2);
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
