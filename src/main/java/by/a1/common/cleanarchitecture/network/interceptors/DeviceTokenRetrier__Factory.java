/*
 * Creates DeviceTokenRetrier objects for Toothpick and hands each one a Provider for
 * DeviceInfoUseCase from the requesting scope. All lifecycle flags are false.
 */
package by.a1.common.cleanarchitecture.network.interceptors;

import javax.inject.Provider;

import toothpick.Factory;
import toothpick.Scope;

public final class DeviceTokenRetrier__Factory implements Factory<DeviceTokenRetrier> {
  @Override
  public DeviceTokenRetrier createInstance(Scope scope) {
    // Because this is a Provider rather than an instance, DeviceInfoUseCase is resolved only when
    // the retrier calls get(), not while the retrier is being built.
    Provider objectProvider = (Provider) getTargetScope(scope).getProvider(by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase.class);
    return new DeviceTokenRetrier(objectProvider);
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
