/*
 * Builds a FavoritesUseCase for Toothpick dependency injection by taking its four collaborators
 * from the scope it is given and passing them to the constructor. Every annotation flag reports
 * false, so this factory caches nothing and creates a new instance in the caller's scope on each
 * request.
 */
package by.a1.common.cleanarchitecture.domain.usecase.favorites;

import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;
import by.a1.common.cleanarchitecture.network.interceptors.AuthStateManager;

import toothpick.Factory;
import toothpick.Scope;

import by.a1.coroutines.AppCoroutineScopes;
import unnamed.FavoritesRepository;

public final class FavoritesUseCase__Factory implements Factory<FavoritesUseCase> {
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

  @Override
  public FavoritesUseCase createInstance(Scope scope) {
    // The scope is used as passed in, so the four dependencies resolve from the requesting scope
    // or its parents.
    Scope targetScope = getTargetScope(scope);
    FavoritesRepository param1 = targetScope.getInstance(FavoritesRepository.class);
    AuthStateManager param2 = targetScope.getInstance(AuthStateManager.class);
    UserProfileUseCase param3 = targetScope.getInstance(UserProfileUseCase.class);
    AppCoroutineScopes param4 = targetScope.getInstance(AppCoroutineScopes.class);
    // The arguments must stay in the constructor's parameter order, which is the order the lookups
    // above follow.
    return new FavoritesUseCase(param1, param2, param3, param4);
  }
}
