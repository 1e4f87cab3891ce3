/*
 * Supplies MoviesRepository objects to Toothpick by resolving the ApiProvider in the given scope
 * and constructing the repository with it. Every flag is false, so Toothpick keeps no cached copy.
 */
package by.a1.common.content.movies;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class MoviesRepository__Factory implements Factory<MoviesRepository> {
  @Override
  public MoviesRepository createInstance(Scope scope) {
    // getTargetScope returns the scope it receives, so the provider lookup uses the caller's scope
    // chain.
    ApiProvider apiProvider = getTargetScope(scope).getInstance(ApiProvider.class);
    return new MoviesRepository(apiProvider);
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
   * Not a singleton: each request builds its own repository.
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
