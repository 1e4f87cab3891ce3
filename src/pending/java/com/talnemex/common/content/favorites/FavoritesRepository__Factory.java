/*
 * Produces FavoritesRepository objects for Toothpick from the FavoritesApiInterface available in
 * the scope it is handed.
 */
package com.talnemex.common.content.favorites;

import toothpick.Factory;
import toothpick.Scope;

public final class FavoritesRepository__Factory implements Factory<FavoritesRepository> {
  @Override
  public FavoritesRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The API interface must be resolvable from this scope or its parents, otherwise getInstance
    // fails and no repository is built.
    return new FavoritesRepository(targetScope.getInstance(com.talnemex.common.content.favorites.FavoritesApiInterface.class));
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // A false answer here leaves the new repository unattached to any particular scope.
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
