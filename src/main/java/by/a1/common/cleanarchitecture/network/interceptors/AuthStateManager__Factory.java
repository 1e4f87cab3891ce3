/*
 * Builds AuthStateManager objects for Toothpick from storage, session and dispatcher objects, a
 * named coroutine scope, and a Provider for DeviceInfoUseCase instead of an instance. Every
 * lifecycle flag is false.
 */
package by.a1.common.cleanarchitecture.network.interceptors;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

public final class AuthStateManager__Factory implements Factory<AuthStateManager> {
  @Override
  public AuthStateManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // getProvider returns a javax.inject Provider rather than a DeviceInfoUseCase. The use case is
    // resolved only when AuthStateManager calls get() on it, not while the manager is being built.
    Provider objectProvider = (Provider) targetScope.getProvider(by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase.class);
    by.a1.common.users.profiles.AccountStorage objectAccountStorage = targetScope.getInstance(by.a1.common.users.profiles.AccountStorage.class);
    by.a1.common.users.profiles.ProfileStorage objectProfileStorage = targetScope.getInstance(by.a1.common.users.profiles.ProfileStorage.class);
    by.a1.common.api.auth.SessionRepository objectSessionRepository = targetScope.getInstance(by.a1.common.api.auth.SessionRepository.class);
    by.a1.coroutines.AppDispatchers objectAppDispatchers = targetScope.getInstance(by.a1.coroutines.AppDispatchers.class);
    // This uses the CoroutineScope bound under "APP_SCOPE", the same named binding that
    // SignInUseCase__Factory and TokenRefreshCoordinator__Factory request.
    CoroutineScope objectCoroutineScope = targetScope.getInstance(CoroutineScope.class, "APP_SCOPE");
    return new AuthStateManager(objectProvider, objectAccountStorage, objectProfileStorage, objectSessionRepository, objectAppDispatchers, objectCoroutineScope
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
