/*
 * Produces FavoritesRepository objects for Toothpick by taking the ApiProvider from the requesting
 * scope and passing it to the constructor. All flags are false, so the repository is unscoped and
 * rebuilt on each request.
 */
package by.a1.common.content.favorites;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class FavoritesRepository__Factory implements Factory<FavoritesRepository> {
  @Override
  public FavoritesRepository createInstance(Scope scope) {
    // The same scope is used for the lookup, since getTargetScope returns its argument.
    ApiProvider apiProvider = getTargetScope(scope).getInstance(ApiProvider.class);
    return new FavoritesRepository(apiProvider);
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * Not releasable: Toothpick has no cached instance of this type to drop.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
