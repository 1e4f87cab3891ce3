/*
 * Creates FavoritesManager instances for Toothpick, wiring in the FavoritesRepository resolved
 * from the caller's scope.
 */
package com.talnemex.common.content.favorites;

import toothpick.Factory;
import toothpick.Scope;

public final class FavoritesManager__Factory implements Factory<FavoritesManager> {
  @Override
  public FavoritesManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    return new FavoritesManager(targetScope.getInstance(com.talnemex.common.content.favorites.FavoritesRepository.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // No scope annotation is declared, so lookups use the scope passed in rather than one named by
    // an annotation.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // All five flags are false, so the manager is treated as unscoped and not releasable, and no
    // shared copy is kept.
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
