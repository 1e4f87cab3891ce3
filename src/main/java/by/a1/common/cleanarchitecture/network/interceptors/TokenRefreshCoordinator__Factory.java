/*
 * Builds TokenRefreshCoordinator objects for Toothpick from a SessionRepository, a Provider for
 * RefreshTokenUseCase and the CoroutineScope named "APP_SCOPE", all taken from the requesting
 * scope. No lifecycle flag is set.
 */
package by.a1.common.cleanarchitecture.network.interceptors;

import by.a1.common.api.auth.SessionRepository;
import by.a1.common.cleanarchitecture.domain.usecase.RefreshTokenUseCase;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

public final class TokenRefreshCoordinator__Factory implements Factory<TokenRefreshCoordinator> {
  @Override
  public TokenRefreshCoordinator createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SessionRepository objectSessionRepository = targetScope.getInstance(SessionRepository.class);
    // RefreshTokenUseCase arrives as a Provider, so it is resolved when the coordinator calls
    // get(), not here. The SessionRepository above is resolved immediately.
    Provider objectProvider = (Provider) targetScope.getProvider(RefreshTokenUseCase.class);
    CoroutineScope objectCoroutineScope = targetScope.getInstance(CoroutineScope.class, "APP_SCOPE");
    return new TokenRefreshCoordinator(objectSessionRepository, objectProvider, objectCoroutineScope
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
   * Because this is false, the coordinator is not shared: TokenRefreshInterceptor__Factory gets a
   * new one for each interceptor unless a binding says otherwise.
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
