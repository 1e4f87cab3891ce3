/*
 * Builds MoviesRepository for Toothpick, passing it the MoviesApiInterface looked up in the scope
 * supplied by the caller.
 */
package com.talnemex.common.content.movies;

import toothpick.Factory;
import toothpick.Scope;

public final class MoviesRepository__Factory implements Factory<MoviesRepository> {
  @Override
  public MoviesRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    return new MoviesRepository(targetScope.getInstance(com.talnemex.common.content.movies.MoviesApiInterface.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The caller's scope is used directly as the lookup scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // None of the flags is set, so Toothpick neither scopes, caches nor releases the repository.
    return false;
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
}
