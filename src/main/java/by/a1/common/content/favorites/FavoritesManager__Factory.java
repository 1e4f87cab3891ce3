/*
 * Builds FavoritesManager objects for Toothpick. createInstance resolves the target scope once and
 * pulls four collaborators from it: the favorites repository, the auth state manager, the user use
 * case and the app coroutine scopes. It passes them to the constructor in that order. Every flag
 * method returns false, so the manager is neither a singleton nor bound to a particular scope.
 */
package by.a1.common.content.favorites;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.cleanarchitecture.network.interceptors.AuthStateManager;
import by.a1.coroutines.AppCoroutineScopes;

import toothpick.Factory;
import toothpick.Scope;

public final class FavoritesManager__Factory implements Factory<FavoritesManager> {
  @Override
  public FavoritesManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // FavoritesRepository is itself resolved through Toothpick, so it goes through its own factory
    // when no binding overrides it.
    FavoritesRepository favoritesRepository = targetScope.getInstance(FavoritesRepository.class);
    AuthStateManager authStateManager = targetScope.getInstance(AuthStateManager.class);
    UserUseCase userUseCase = targetScope.getInstance(UserUseCase.class);
    AppCoroutineScopes appCoroutineScopes = targetScope.getInstance(AppCoroutineScopes.class);
    return new FavoritesManager(favoritesRepository, authStateManager, userUseCase, appCoroutineScopes);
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * Because this is false, two injections of FavoritesManager receive two distinct objects unless
   * a binding elsewhere says otherwise.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
