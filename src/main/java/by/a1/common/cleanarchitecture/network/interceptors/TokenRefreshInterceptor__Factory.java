/*
 * Assembles TokenRefreshInterceptor objects for Toothpick from three collaborators in the same
 * package: an AuthStateManager, a TokenRefreshCoordinator and a DeviceTokenRetrier, each resolved
 * from the requesting scope.
 */
package by.a1.common.cleanarchitecture.network.interceptors;

import toothpick.Factory;
import toothpick.Scope;

public final class TokenRefreshInterceptor__Factory implements Factory<TokenRefreshInterceptor> {
  @Override
  public TokenRefreshInterceptor createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AuthStateManager objectAuthStateManager = targetScope.getInstance(AuthStateManager.class);
    TokenRefreshCoordinator objectTokenRefreshCoordinator = targetScope.getInstance(TokenRefreshCoordinator.class);
    DeviceTokenRetrier objectDeviceTokenRetrier = targetScope.getInstance(DeviceTokenRetrier.class);
    // Each of the three can be built by its own factory in this package, and none of those
    // factories is scoped or singleton. One interceptor construction may therefore create a new
    // AuthStateManager, coordinator and retrier, along with all their dependencies.
    return new TokenRefreshInterceptor(objectAuthStateManager, objectTokenRefreshCoordinator, objectDeviceTokenRetrier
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
