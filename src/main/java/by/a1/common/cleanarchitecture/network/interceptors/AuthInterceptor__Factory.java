/*
 * Creates AuthInterceptor objects for Toothpick from a SessionRepository, a DeviceInfoProvider and
 * a DeviceTokenProvider resolved from the requesting scope. All lifecycle flags report false.
 */
package by.a1.common.cleanarchitecture.network.interceptors;

import by.a1.common.api.auth.SessionRepository;
import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider;
import by.a1.common.cleanarchitecture.data.repository.DeviceTokenProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class AuthInterceptor__Factory implements Factory<AuthInterceptor> {
  @Override
  public AuthInterceptor createInstance(Scope scope) {
    // All three lookups go through the scope returned by getTargetScope, which is the one passed
    // in, so the interceptor sees the same bindings as whatever requested it.
    Scope targetScope = getTargetScope(scope);
    SessionRepository objectSessionRepository = targetScope.getInstance(SessionRepository.class);
    DeviceInfoProvider objectDeviceInfoProvider = targetScope.getInstance(DeviceInfoProvider.class);
    DeviceTokenProvider objectDeviceTokenProvider = targetScope.getInstance(DeviceTokenProvider.class);
    return new AuthInterceptor(objectSessionRepository, objectDeviceInfoProvider, objectDeviceTokenProvider
    );
    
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

  /**
   * The class is not marked singleton or scoped, so each injection builds a new AuthInterceptor.
   * State shared between these interceptors can only live in the injected objects.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
